/*
 * Wraps a JavaFX TextField whose text can be post-processed by a Swing MaskFormatter configured
 * from a format string in text property 4. Once onLoad has attached a TextChangeListener, every
 * text change goes through notifyValueChanged. That method pushes the processed value from getText
 * to the bound string and numeric parameters, the event handler and the layout history. setString
 * and setNumber store each property before acting on it, and parseMaskFormat reads textValues[4],
 * so the format must be stored before it is parsed. A static message string is shared by every
 * instance.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.a.a.widget.FormatInputElement;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ValueEvent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.awt.event.MouseEvent;
import java.text.ParseException;

import javafx.scene.Node;
import javafx.scene.control.TextField;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.CaretEvent;
import javax.swing.text.MaskFormatter;

public class MaskedTextInput extends LayoutComponent {
	
	public static final int FLAG_SELECTABLE = 0x01;
	public static final int FLAG_HEX_INPUT = 0x02;
	public static final int FLAG_READ_ONLY = 0x04;
	public static final int FLAG_RUN_ON_LOAD = 0x08;
	
	protected static final String[] OPTION_NAMES = {
		"Selectable", "Hex Input", "Read Only"
	};
	
	public static final int PROP_SLOT_0 = 0;
	public static final int PROP_MIN_LENGTH = 1;
	public static final int PROP_SLOT_2 = 2;
	public static final int PROP_SLOT_3 = 3;
	
	public static final int PROP_FORMAT = 4;
	
	public static final int PROP_SLOT_5 = 5;

	/**
	 * A format string must start with this tag and wrap its tag list in one enclosing pair, e.g.
	 * "_MASKFORMATTER(MASK(###-##),MINLEN(5))"; parseMaskFormat drops the character after the tag
	 * and the last character.
	 */
	public static final String MASK_TAG = "_MASKFORMATTER";
	public static final String FORMAT_PREFIX = "FMT(";
	public static final int MASK_TAG_LENGTH = MASK_TAG.length();
	
	public static final String[] DEFAULT_VALUES = {
		null,
		null,
		"Not Specified",
		"Not Specified",
		null,
		null,
	};
	
	/**
	 * Becomes defaultValues: slot 0 is the value sent with click events, and slot 1 is the minimum
	 * length used by getLayoutIndex, where 0 turns the check off.
	 */
	public static final double[] DEFAULT_LIMITS = {
		1,
		0,
		2,
		4,
		0,
	};
	
	public static final int[] DEFAULT_FLAGS = {
		0,
		FLAG_SELECTABLE,
		0,
		0,
		0,
		0,
	};
	
	public static final int PROP_SLOT_6 = 0;
	public static final int PROP_SLOT_7 = 1;
	public static final int PROP_SLOT_8 = 2;
	public static final int PROP_SLOT_9 = 3;
	public static final int PROP_SLOT_10 = 4;
	
	private MaskFormatter formatter;
	protected ComponentEvent2 clickEvent = new ComponentEvent2(2);
	/**
	 * One payload object is reused for every value event, and its first label is overwritten with
	 * the current text each time.
	 */
	private ValueEvent payload = new ValueEvent(15, 0, 1);
	protected TextField textField;
	
	private boolean literalsOnly;
	private char placeholder;
	/**
	 * A zero trim character makes getText skip that trim step; the TRIM tags set these from the
	 * first character of their argument.
	 */
	private char trimLeadingChar;
	private char trimTrailingChar;
	private char trimChar;
	private String removeChars;
	public boolean masked;
	/**
	 * Static, so a MSG tag in any instance's format replaces the text seen by all instances, and a
	 * format without MSG clears it.
	 */
	public static String message;
	
	Border border;
	boolean hasMask;
	
	public MaskedTextInput() {
		formatter = new MaskFormatter();
		textField = new TextField();
		literalsOnly = false;
		trimLeadingChar = 0;
		trimTrailingChar = 0;
		trimChar = 0;
		removeChars = null;
		masked = false;
		border = null;
		hasMask = false;
	}
	
	public MaskedTextInput(ComponentDescriptor componentDescriptor, ScratchPad mainComponent) {
		super(componentDescriptor, mainComponent);
		
		formatter = new MaskFormatter();
		textField = new TextField();
		defaultValues = DEFAULT_LIMITS;
		defaultTextValues = DEFAULT_VALUES;
		intValues = DEFAULT_FLAGS;
		literalsOnly = false;
		trimLeadingChar = 0;
		trimTrailingChar = 0;
		trimChar = 0;
		removeChars = null;
		masked = false;
		border = null;
		hasMask = false;
		// With literals excluded, stringToValue returns only the typed characters: under mask
		// "###-##" the text "123-45" yields "12345".
		formatter.setValueContainsLiteralCharacters(false);
		// The formatter's initial placeholder is saved so that resetMask and parseMaskFormat can
		// restore it before applying a new format.
		placeholder = formatter.getPlaceholderCharacter();
	}
	
	protected void onCaretChanged(CaretEvent e) {
		notifyValueChanged();
	}
	
	@Override
	protected void onSwingDown(MouseEvent mouseEvent) {
		if (eventHandler != null) {
			clickEvent.value = (int)values[0];
			eventHandler.onEvent(clickEvent);
		}
	}
	
	@Override
	protected void onLoad() {
		if (state.heightPolicy == -1) {
			state.heightPolicy = 0;
		}
		applyReadOnlyFlag();
		
		// From here on every text change triggers notifyValueChanged, including changes made by
		// setString(1) or resetMask.
		textField.textProperty().addListener(new TextChangeListener(this));
		addMouseListeners(null);
		setNumber(3, DEFAULT_LIMITS[3]);
		setString(2, DEFAULT_VALUES[2]);
		setString(3, DEFAULT_VALUES[3]);
	}
	
	protected void addLayoutOptions(OptionMenu menu) {
		menu.addLeftAlign(0, 2, "HORIZONTAL ALIGNMENT");
		menu.addBorderStyle(0, 3, "Border");
		menu.addRange(0, 0, "Check Function Return Code:", 1, 100000);
		menu.addSortName(0, 2, "Font");
		menu.addSortable(0, 3, "Background Color");
		menu.addZoomOption(4);
	}
	
	
	@Override
	public OptionMenu buildProperties(ScratchPad mainComponent, int sectionNumber) {
		OptionMenu menu =  new OptionMenu(mainComponent, "FORMAT INPUT");
		menu.label = "Standard";
		menu.addChoice(4, OPTION_NAMES);
		menu.addItem(new OptionItem(0, 10, 0, "String Parameter", 0));
		menu.addItem(new OptionItem(5, 10, 0, "Numeric Parameter", 0));
		menu.addItem(new OptionItem(1, 10, 0, "Text", 0));
		menu.addItem(new OptionItem(4, 10, 0, "Format", 0));
		menu.addRange(0, 1, "Minimum length:", 0, 100000);
		addLayoutOptions(menu);
		return menu;
	}
	
	@Override
	public int getLayoutIndex(boolean check) {
		// Returns 1 when a minimum length is set and the processed text is shorter, else 0; with a
		// minimum of 5 and the text "abc", 3 < 5 gives 1.
		return values[1] == 0 ? 0 : getText().length() < values[1] ? 1 : 0;
	}
	
	protected void notifyValueChanged() {
		String value;
		value = getText();
		
		if (stringParam != null) {
			stringParam.setValue(value);
		}
		
		if (parameter != null) {
			// Hex mode parses the processed text as hexadecimal for the numeric parameter;
			// otherwise it is parsed as a decimal number.
			if((state.flags& MaskedTextInput.FLAG_HEX_INPUT) >0)
				parameter.setValue(FileUtils.parseHex(value));
			else
				parameter.setValue(FileUtils.parseNumber(value));
		}

		if (eventHandler != null) {
			payload.labels[0]= value;
			eventHandler.onEvent(payload);
		}
		
		if (state.structure != null) {
			state.structure.history.addKey(2, new KeyPress(state, (int)getNumber(0)));
		}
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad mainComponent) {
		return new MaskedTextInput(componentDescriptor, mainComponent);
	}

	@Override
	public Node getFxNode() {
		return textField;
	}
	
	
	@Override
	public void setString(int propertyNumber, String val) {
		textValues[propertyNumber] = val;
		
		if (propertyNumber == 1) {
			if (val != null) {
				textField.setText(val);
			}
			else {
				textField.setText("");
			}
		}
		else if (propertyNumber == 3) {
			
		} else if(propertyNumber == 2){
			fgColor = StyleResolver.getTextColor(val);
		}
		else if(propertyNumber ==4){ 	// Format
			// Parsing reads textValues[4], which the first line of this method has just updated.
			parseMaskFormat();
		}
	}
	
	/**
	 * Restores the placeholder and the character filters, clears the trim settings and the text,
	 * and marks the field unmasked; the mask pattern itself and literalsOnly are left as they are.
	 */
	public void resetMask() {
		formatter.setPlaceholderCharacter(placeholder);
		formatter.setInvalidCharacters(null);
		formatter.setValidCharacters(null);
		textField.setText("");
		trimLeadingChar = 0;
		trimTrailingChar = 0;
		trimChar = 0;
		removeChars = null;
		masked = false;
	}

	private String getTagName (String	tag) {
		int	i;
		
		i = tag.indexOf('(');
		if (i < 0)	{
			return("");
		}
		return tag.substring(0, i);
	}

	/**
	 * Takes everything between the first '(' and the last character, which is taken to be the
	 * closing parenthesis, so "MASK(###-##)" gives "###-##"; without a '(' both helpers return an
	 * empty string.
	 */
	private String getTagArgument (String tag) {
		int	i;
		
		i = tag.indexOf('(');
		if (i < 0)	{
			return("");
		}
		return tag.substring(i + 1, tag.length() - 1);
	}
	
	public final int parseInt(String source)	{
		int rval = 0;
		
		try	{
			rval = Integer.valueOf(source);
		}	catch	(NumberFormatException nfe){ }
		return rval;
	}
	
	private void parseMaskFormat() {
		// A missing or too-short format clears all mask settings, while a format that does not
		// start with MASK_TAG returns early and keeps the previous settings.
		if (textValues[4] == null || textValues[4].length() < MASK_TAG_LENGTH) {
			resetMask();
			return;
		}

		if (textValues[4].substring(0, MASK_TAG_LENGTH).compareTo(MASK_TAG) != 0) {
			return;
		}

		String mf = textValues[4].substring(MASK_TAG_LENGTH + 1, textValues[4].length() - 1);
		// Filters and trims are reset before each parse, so tags absent from the new format do not
		// carry over from the old one; the mask, MINLEN and literalsOnly are not reset.
		formatter.setPlaceholderCharacter(placeholder);
		formatter.setInvalidCharacters(null);
		formatter.setValidCharacters(null);
		trimLeadingChar = 0;
		trimTrailingChar = 0;
		trimChar = 0;
		removeChars = null;
		// Tags are split on commas before their arguments are read, so no argument can contain a
		// comma.
		String[]	tags = mf.split(",");
		String t;
		
		if(!mf.contains("MSG")) message = "";
		
		for (int i = 0; i < tags.length; i++) {					
			t = getTagName(tags[i]);
			if (t.compareTo("MASK") == 0) {
				String m = getTagArgument(tags[i]);
				try	{
					// A mask the formatter rejects is ignored, and masked and the previous mask
					// stay as they were.
					formatter.setMask(m);
					masked = true;
				} catch (ParseException pe) {
				}
			} else if (t.compareTo("MINLEN") == 0)	{
				setNumber(1, FileUtils.toInt(getTagArgument(tags[i])));
			} else if (t.compareTo("PLACEHLD") == 0)	{
				String msg = getTagArgument(tags[i]);
				formatter.setPlaceholderCharacter(msg.charAt(0));
			} else if (t.compareTo("VALIDCHARS") == 0)	{
				String vc = getTagArgument(tags[i]);
				formatter.setValidCharacters(vc);
			} else if (t.compareTo("INVALIDCHARS") == 0)	{
				String ivc = getTagArgument(tags[i]);
				formatter.setInvalidCharacters(ivc);
			} else if (t.compareTo("LITERALS") == 0)	{
				String lit = getTagArgument(tags[i]);
				// An argument that toInt turns into 0 makes getText strip mask literals; any other
				// value keeps the raw field text.
				literalsOnly = FileUtils.toInt(lit) == 0;
			} else if (t.compareTo("TRIMCHAR") == 0)	{
				String dc = getTagArgument(tags[i]);
				trimChar = dc.charAt(0);
			} else if (t.compareTo("TRIMLEADINGCHAR") == 0)	{
				String tcl = getTagArgument(tags[i]);
				trimLeadingChar = tcl.charAt(0);
			} else if (t.compareTo("TRIMTRAILINGCHAR") == 0)	{
				String tc = getTagArgument(tags[i]);
				trimTrailingChar = tc.charAt(0);
			} else if (t.compareTo("REMOVECHARS") == 0)	{
				String rc = getTagArgument(tags[i]);
				removeChars = rc;
			}
			else if(t.compareTo("MSG") == 0) {
				message = getTagArgument(tags[i]);
			}
		}
	}
	
	@Override
	public void setNumber(int propertyNumber, double val) {
		values[propertyNumber] = val;
		
		if (propertyNumber == 2) {
		} else if (propertyNumber == 3) {
		} else if (propertyNumber == 4) {
			// Property 4 sets the selectable bit in mode when the value is positive and clears it
			// otherwise.
			if (val > 0) {
				mode |= FLAG_SELECTABLE;
			}
			else {
				mode &= ~FLAG_SELECTABLE;
			}
		}
	}
	
	public String getText() {
		String val = "";
		// Literal stripping runs only when both literalsOnly and masked are set; if the text does
		// not fit the mask, the ParseException leaves val empty.
		if (literalsOnly) {
			if (masked) {
				try {
					val = (String)formatter.stringToValue(textField.getText());
				} catch (ParseException e) {
				}
			} else {
				val = textField.getText();
			}
		} else {
			val = textField.getText();
		}
		
		// Processing order is leading trim, trailing trim, two-sided trim, then removal of every
		// character listed in removeChars.
		if (trimLeadingChar > 0) {
			val = FileUtils.trimLeading(trimLeadingChar, val);
		}
		
		if (trimTrailingChar > 0) {
			val = FileUtils.trimTrailing(trimTrailingChar, val);
		}
		
		if (trimChar > 0) {
			val = FileUtils.trim(trimChar, val);
		}
		
		if (removeChars != null) {
			val = FileUtils.removeAll(removeChars, val);
		}
		return val;
	}
	
	@Override
	public int getSelectionCount(boolean selected) {
		// Only components with the selectable flag in state.flags count toward selection and get
		// their selected style toggled.
		if ((state.flags & FLAG_SELECTABLE) == 0) {
			return 0;
		}
		toggleSelectedStyle(selected);
		return 1;
	}
	
	@Override
	public void onPreLayout() {
		
	}

	@Override
	public void onLayoutChange() {
		loadTextParam(0);	// String Parameter
		loadParameter(5);	// Numeric Parameter
		setString(1, textValues[1]);
		
		if ((state.flags & FLAG_RUN_ON_LOAD) != 0) {
			onPreLayout();
		}
	}
	
	@Override
	public String toString() {
		// Returns the raw field text, unlike getText, which applies mask and trim processing.
		return textField.getText();
	}

	@Override
	public void onNamedEvent(String eventName, String eventValue) {
		setString(3, eventName);
		setString(2, eventValue);
	}
	
	@Override
	public void onLayoutModeChanged(int layoutMode)	{
		setNumber(2, layoutMode);
	}
	
	@Override
	public void applyStringConfig(String configName, String configType) {
		styleName = configName;
		styleKey = configType;
		setString(1, textValues[1]);		
	}
	
	private void applyReadOnlyFlag() {
		// Read-only fields are also taken out of focus traversal so that keyboard navigation skips
		// them; onReset3 re-applies this flag.
		if ((state.flags & MaskedTextInput.FLAG_READ_ONLY) > 0) {
			textField.setEditable(false);
			textField.setFocusTraversable(false);
		} else {
			textField.setEditable(true);
			textField.setFocusTraversable(true);
		}
	}
	
	@Override
	public void onReset3() {
		applyReadOnlyFlag();
	}	
}
