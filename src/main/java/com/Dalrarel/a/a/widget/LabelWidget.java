/*
 * Swing label widget that draws text or an icon in a JLabel and can refresh its text from live
 * data. setString is the central dispatcher. Text slot 0 sets the caption, wrapped in an aligned
 * HTML paragraph when the wrap flag is set and decorated with styleName or styleKey. Slot 1 loads
 * an icon, and the font, background and border slots set colors and fonts. setNumber drives the
 * alignments, the border and bit 0 of mode. onLoad replays the stored values in order. getKind
 * pulls a new caption from a string parameter or a decoder entry and returns 1 when the caption
 * changed.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.Updatable;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabelWidget extends LayoutComponent implements Updatable {
	/**
	 * Flag bits read from state.flags. Bit 1 turns opacity off, bit 2 wraps text, 256 enables
	 * selection highlighting and 512 scales the font with the global zoom.
	 */
	public static final int FLAG_OPAQUE = 1;
	public static final int FLAG_WRAP = 2;
	public static final int FLAG_SELECTABLE = 256;
	public static final int FLAG_FONT_SCALE = 512;
	public static final int FLAG_RESERVED = 1024;

	protected static final String [] OPTION_LABELS = {"Transparent", "MultiLine"};
	
	public static final int TEXT_INDEX = 0;
	public static final int ICON_INDEX = 1;
	public static final int BORDER_INDEX = 2;
	public static final int FONT_INDEX = 3;
	public static final int BACKGROUND_INDEX = 4;
	public static final int EXTRA_INDEX = 5;
	public static final int STRING_PARAM_INDEX = 6;
	public static final int TIMER_INDEX = 7;
	public static final int ENTRY_KEY_INDEX = 8;
	public static final int RESERVED_INDEX = 9;
	/**
	 * Decoder entry looked up lazily from the entry-key slot. After the first non-null lookup it
	 * is reused, while a null result is looked up again on the next getKind call.
	 */
	private OptionNode node = null;
	private SPDecoder decoder = null;

	/**
	 * Text slots indexed by TEXT_INDEX through RESERVED_INDEX. Only the font and background slots
	 * have a non-null default.
	 */
	public static final String [] DEFAULT_TEXTS = {null, null, null, "Not Specified", "Not Specified", null, null, null, null, null};
	public static final int [] DEFAULT_NUMBERS = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	
	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	/**
	 * Numeric slots: 0 is horizontal alignment, 1 is vertical alignment, 2 is the border style
	 * (default 4) and 3 switches bit 0 of mode.
	 */
	public static final double [] DEFAULT_VALUES = {0.0, 0.0, 4.0, 0.0};
	
	private Color color = null;
	
	protected JLabel label = new JLabel();
	
	public ImageIcon icon = null;	

	/**
	 * When true, any non-null caption drops the current style prefix and suffix before it is
	 * shown.
	 */
	public boolean clearStyleOnText = false;
	
	public LabelWidget() {
		
	}
	
	public LabelWidget(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = DEFAULT_TEXTS;
		intValues = DEFAULT_NUMBERS;
		decoder = (SPDecoder) scratchPad.getState(19);
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	
	public void setString(int i, String s) {
		textValues[i] = s;
		if (i == TEXT_INDEX) {
			if (s != null) {
				// get rid of old style delimiter
				if (clearStyleOnText) {
					styleName = null;
					styleKey = null;
				}
				
				// The alignment uses the SwingConstants values stored in slot 0: 2 is LEFT, 4 is
				// RIGHT and anything else is centered. For example, "Hi" with 4.0 becomes an HTML
				// paragraph aligned right.
				if ((state.flags & FLAG_WRAP) > 0) {
					String alignment = "center";
					if (values[INDEX_0] == 2.0)
						alignment = "left";
					else if (values[INDEX_0] == 4.0)
						alignment = "right";
					
					// wrap the text in an aligned HTML paragraph
					s = "<html><p align=\"" + alignment + "\">" + s + "</p></html>";
				}
				
				// Only one decoration is applied. A style name is prepended and takes precedence,
				// and a style key is appended only when there is no name.
				if (styleName != null) {
					label.setText(styleName + s);
				} else if (styleKey != null) {
					label.setText(s + styleKey);
				} else
					label.setText(s);
			} else
				label.setText("");
		} else if (i == ICON_INDEX) {
			loadIcon(s);
		}
		
		// This chain runs after the text/icon branch and separately from it. Background, font and
		// border-color updates depend only on the slot index.
		if (i == BACKGROUND_INDEX) {
			label.setBackground(StyleResolver.getNamedColor(s, 1));
			bgColor = label.getBackground();
		} else if (i == FONT_INDEX) {
			// A color given through setColor takes precedence over the text color derived from the
			// font specification, but the font itself is still replaced.
			if (color == null) {
				fgColor = StyleResolver.getTextColor(s);
				label.setForeground(fgColor);
			}
			font = StyleResolver.getFont(s);
			label.setFont(font);
		} else if (i == BORDER_INDEX && color != null) {
			label.setForeground(color);
			fgColor = color;
		}
	}


	public void setNumber(int i, double value) {
		values[i] = value;
		if (i == INDEX_0)
			label.setHorizontalAlignment((int) value);
		else if (i == INDEX_1)
			label.setVerticalAlignment((int) value);
		else if (i == INDEX_2)
			applyBorder((int) value, label);
		else if (i == INDEX_3) {
			// A positive value sets bit 0 of mode and zero or a negative value clears it. Other
			// mode bits are untouched.
			if (value > 0)
				mode |= 1;
			else
				mode &= ~1;
		}
	}
	
	/**
	 * Re-renders the stored caption so the new prefix or suffix takes effect at once.
	 */
	public void applyStringConfig(String name, String key) {
		styleName = name;
		styleKey = key; 
		setString(0, textValues[0]);		
	}
	
	/**
	 * Opacity and listeners are set first. The alignment must be reapplied before any caption is
	 * wrapped, because the wrap branch reads values[INDEX_0].
	 */
	protected void onLoad() {
		updateOpacity();
		addMouseListeners(null);
		setNumber(INDEX_0, values[INDEX_0]); // alignment
		setNumber(INDEX_2, values[INDEX_2]); // border
		
		setString(FONT_INDEX, textValues[FONT_INDEX]);
		setString(BACKGROUND_INDEX, textValues[BACKGROUND_INDEX]);
	}
	
	private void updateOpacity() {
		// A set bit 1 makes the label non-opaque, which matches the "Transparent" choice label.
		if ((state.flags & FLAG_OPAQUE) > 0)
			label.setOpaque(false);
		else
			label.setOpaque(true);
	}
	
	public void onFlagsChanged() {
		updateOpacity();
	}

	/**
	 * Non-selectable labels report 0 and keep their colors unchanged. Selectable ones store the
	 * state, recolor themselves and count as one selected item.
	 */
	public int getSelectionCount(boolean selected) {
		if ((state.flags & FLAG_SELECTABLE) == 0)
			return 0;
		
		this.selected = selected;
		applyColors(label, this.selected);

		return 1;
	}

	@Override
	public JComponent getSwingComponent() {
		return label;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		return new LabelWidget(descriptor, scratchPad);
	}

	protected void loadIcon(String icon) {
		if (icon == null) {
			label.setIcon(null);
			return;
		}
		
		// Icons are resolved from the same directory as image files, joined by plain
		// concatenation.
		String name = PathNames.getDirectoryPath(10) + icon;
		if (new File(name).exists())
			label.setIcon(new ImageIcon(name));
		else {
			label.setIcon(null);
			// Missing icons are logged only when the numbered config switch is enabled. Otherwise
			// the icon is cleared silently.
			if (GlobalSettings.isConfigEnabled(30))
				Logger.log(0, 0, "file does not exists: " + name);
		}
	}

	@Override
	public int getKind() {
		// A string parameter takes priority and always reports a change. After that comes the
		// decoder entry named by the entry-key slot, and otherwise nothing is updated and 0 is
		// returned.
		if (stringParam != null) {
			label.setText(stringParam.getCurrentValue());
			return 1;
		} else if (textValues[ENTRY_KEY_INDEX] != null) {
			if (decoder == null)
				return 0;
			
			if (node == null)
				node = decoder.getActiveEntry(textValues[ENTRY_KEY_INDEX]);
			
			// An entry that is missing or has no data present shows as an empty caption rather
			// than keeping old text.
			String data = (node == null || node.dataPresent <= 0)?"":node.descriptionDisplay;

			// The caption is set and 1 returned only when the text differs, so repeated polls with
			// the same data return 0.
			if (data.compareTo(label.getText()) != 0)  {
				label.setText(data);				 			
				return 1;
			}
		}

		return 0;
	}

	public String toString() {
		return label.getText();
	}

	@Override
	public void onLayoutChange() {
		loadTextParam(STRING_PARAM_INDEX); // string from parameter
		getKind();
		// Font scaling is applied only when the scale flag is set, after the caption has been
		// refreshed.
		if ((state.flags & FLAG_FONT_SCALE) > 0)
			onPreLayout();
	}

	@Override
	public void setTime(long time) {
		
	}

	protected void defineEditorFields(OptionMenu m){
		m.addChoice(6, OPTION_LABELS);
		m.addLeftAlign(0, INDEX_0, "HORIZONTAL ALIGNMENT");
		m.addVerticalAlign(0, 1, "VERTICAL ALIGNMENT");
		m.addSortName(0, INDEX_3, "Font");
		m.addSortable(0, BACKGROUND_INDEX, "Background Color");
		m.addBorderStyle(0, INDEX_2, "Border");
	}

	public OptionMenu buildProperties(ScratchPad scratchPad, int newState) {

		OptionMenu m = new OptionMenu(scratchPad, "LABEL", newState);
		m.label = "Standard";
		defineEditorFields(m);
		m.addItem(new OptionItem(TEXT_INDEX, 10, 0, "Text", 0));
		m.addItem(new OptionItem(ICON_INDEX, 10, 0, "Icon", 8));
		m.addItem(new OptionItem(STRING_PARAM_INDEX, 10, 0, "String Parameter", 0));
		// The zoom option is bound to numeric slot 3, the same slot that switches bit 0 of mode.
		m.addZoomOption(INDEX_3);
		
		return m;
	}

	@Override
	public void populateProperties(OptionMenu m) {
		m.addItem(new OptionItem(TEXT_INDEX, 10, 0, "Text", 0));
		m.addBorderStyle(0, INDEX_2, "Border");
	}
	
	/**
	 * The event string is used as a background color name and the parameter as a font
	 * specification.
	 */
	public void onNamedEvent(String event, String param) {
		setString(BACKGROUND_INDEX, event); 
		setString(FONT_INDEX, param);
	}	

	@Override
	public void onPreLayout() {
		// The stored font field is scaled, not the label's current font, so repeated layouts do
		// not compound the zoom.
		label.setFont(KeyboardUtils.scaleFont(font, GlobalSettings.zoom));		
	}
	
	public void onLayoutModeChanged(int layoutMode) {
		// The layout mode value is written into slot 0 and therefore becomes the horizontal
		// alignment.
		setNumber(0, layoutMode);
	}

	public void enlargeFont() {
		Font f = label.getFont();
		// Each call compounds: the size is multiplied by 1.2 and truncated, so 12 becomes 14 and
		// then 16, and the style is forced to bold.
		label.setFont(new Font(f.getName(), Font.BOLD, (int) (f.getSize() * 1.2)));
	}
}
