package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.CyclicValueList;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ValueEvent;
import com.Dalrarel.app.component.input.CheckedControl;
import com.Dalrarel.app.component.input.TextValueControl;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.display.KeyboardPanel;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.FileUtils;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

public class TextInputControl extends LayoutComponent implements TextValueControl, CheckedControl 
{
   
	public static final int flagReadOnly = 1;
	public static final int flagUpperCase = 2;
	public static final int flagHex = 4;
	public static final int flagAlphaNumeric = 8;
	protected static final String [] flagNames= {
		"READ ONLY",
		"To Upper Case",
		"Hex Input",
		"Digit/Letter"
	};
	
	public static final int checkIndex = 0;
	public static final int maxLengthIndex = 1;
	public static final int alignIndex = 2;
	public static final int borderIndex = 3;
	public static final int maskIndex = 4;
	public static final int keyboardIndex = 5;
	public static final int numericIndex = 6;
	
	public static final String[] defaultNames = { null, null, "Not Specified","Not Specified",null, null, null,
		};
	public static final int[] defaultTypes = { 0, 0, 0, 0,
		0, 0, 0 };

	public static final int stringParamIndex = 0;
	public static final int textParamIndex = 1;
	public static final int alignParamIndex = 2;
	public static final int backgroundParamIndex = 3;
	public static final int maskParamIndex = 4;
	public static final int keyboardParamIndex = 5;
	public static final int numericParamIndex = 6;
	public static final int extraParamIndex = 7;
	
	public static final double [] DEFAULT_VALUES = {  1.0, 0.0, 2.0, 4.0, 0.0, 0.0, 0.0, 0.0
			};
	
	
	protected CyclicValueList[] charValidators = null;
	protected KeyboardPanel linkedVariable = null;
	protected ComponentEvent2 caretEvent = new ComponentEvent2(2);
	private ValueEvent changeEvent = new ValueEvent (15,0,1);	

	protected JFormattedTextField textField = new JFormattedTextField();
	protected String lastText = "";

	
	public TextInputControl()
	{
		super();
	}
	
	public TextInputControl (ComponentDescriptor desc,ScratchPad pad)
	{
		super (desc,pad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = defaultNames;
		this.intValues = defaultTypes;
	}
	
	
	
	private void applyReadOnly ()
	{
		if ((state.flags & flagReadOnly)> 0)
			{
			textField.setEditable(false);
      	this.textField.setFocusable(false);
			}
		else
			{
			textField.setEditable(true);
      	textField.setFocusable(true);
			}	
	}

  @Override
  protected void onSwingDown (MouseEvent e)
    {
  	
    if (eventHandler != null)
    	{
    	caretEvent.value=((int)values [checkIndex]);
    	eventHandler.onEvent(caretEvent);
    	}
    }

	@Override
	protected void onLoad()
	{
	   	
		if (state.id == 31)
		{
		  	state.flags |= flagReadOnly;
		}
		
		applyReadOnly();
		textField.addKeyListener(new KeyFilterAdapter(this));
		textField.addCaretListener(new CaretUpdateListener(this));
		addMouseListeners(null);
		state.structure.canvas=this.textField;
		/* Apply stored settings */
		setNumber (3,values [3]);
		setString (2, textValues [2]);
		setString (3,textValues [3]);
	}

	
	@Override
	public void onReset3 ()
	{
		applyReadOnly();
	}


	
	
	protected void defineParams(OptionMenu menu)
	{
		
		menu.addLeftAlign(0, 2,"HORIZONTAL ALIGNMENT");
		menu.addBorderStyle(0, borderIndex,"Border");
		menu.addRange(0, checkIndex, "Check Function Return Code:", 1.0, 100000.0);
		menu.addSortName(0,alignIndex, "Font");
		menu.addSortable(0,borderIndex,"Background Color");
		menu.addZoomOption(keyboardIndex);
		menu.addItem(new OptionItem(maskIndex, 10, 0, "Mask", 5));
		menu.addItem(new OptionItem(keyboardIndex, 10, 0, "Keyboard Name", 0));

		
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{
		OptionMenu menu = new OptionMenu(pad, "TEXT INPUT", updateMode);
		menu.label = "Standard";
	
		
		menu.addChoice(4, flagNames);
		menu.addItem(new OptionItem(stringParamIndex, 10, 0, "String Parameter:", 0));
		menu.addItem(new OptionItem(numericParamIndex, 10, 0, "Numeric Parameter:", 0));
		menu.addItem(new OptionItem(textParamIndex, 10, 0, "Text:", 0));
		menu.addRange(0, maxLengthIndex, "Maximum length:", 0.0, 100000.0);
		defineParams(menu);

		return menu;
	}

		
	@Override
	public int getLayoutIndex(boolean blockMonitor)
	{
		if (this.getNumber(maxLengthIndex)==0.0)
			return 0;
		if (textField.getText().length() < this.getNumber(maxLengthIndex))
			return 1;
		else
			return 0;	
	}
	
	private int validateChars (String text)
	{
		if (text.length()==0)
			return 0;
		for (int i=0;i<text.length();i++)
		{
		if (charValidators!=null&&i<charValidators.length&&charValidators [i]!=null&&charValidators [i].contains(String.valueOf(text.charAt(i)))==0)
			return 1;
		}
		return 0;	
	}
	
	/**
	 * Validate the text before committing any changes
	 */
	private int validateText (String text)
	{
		if (this.values [maxLengthIndex] >0&&text.length()>values [maxLengthIndex])
			return 1;
			
		if ((this.state.flags & flagAlphaNumeric) > 0)
		{
			for (int i = 0;i < text.length();i++)
			{
				if (!Character.isLetterOrDigit(text.charAt(i)))
					return 1;
			}
		}
		
		if ((this.state.flags & flagUpperCase)> 0)
		{
		String ups = text.toUpperCase();
		if (ups.compareTo (text) != 0)
		{
			if (this.validateChars(ups) > 0)
				return 1;
			this.lastText = ups;
			return 1;
		}
		}
		return this.validateChars(text);
	}

	
	
	
	/**
	 * Restrict the linked keyboard to the characters allowed at the caret
	 */
	private void updateKeyboardRestriction ()
	{
		if (linkedVariable != null)
		{
			int n = textField.getCaretPosition();
			if (charValidators != null && n < charValidators.length && charValidators [n] != null)
				{
				linkedVariable.setString(3,charValidators [n].value);
				}
			else
				linkedVariable.setString(3,(String) null);
		}
	}
	
	
	/**
	 * Before the contents are committed, the strings are validated by ensuring 
	 * that all of the constraints are properly followed
	 */
	protected void commitText()
	{
		updateKeyboardRestriction();
		String text = textField.getText();
		if (lastText.compareTo (text) == 0)
			return;
		if (validateText (text) > 0)
		{
			SwingUtilities.invokeLater(new DeferredUpdateTask(this));
			return;
		}
			
		lastText = text;
		publishText ();
		state.structure.history.addKey(2, new KeyPress(this.state,(int)getNumber(0)));
	}
	
	/**
	 * Pass the text to the parameters and the event handler
	 */
	protected void publishText ()
	{
		if (stringParam != null)
			stringParam.setValue(textField.getText ());
		
	  if (parameter != null)
	  {
	  	if ((this.state.flags & flagHex)> 0)
	  		parameter.setValue(FileUtils.parseHex(textField.getText ()));
	  	else
	   		parameter.setValue(FileUtils.parseDecimal(textField.getText ()));
	  }
	  if (eventHandler !=null)
	  {
	    changeEvent.labels [0] = textField.getText ();
	    eventHandler.onEvent(changeEvent);
	  }
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new TextInputControl(desc,pad);
	}

	@Override
	public JComponent getSwingComponent()
	{
		return textField;
	}

	
	private void parseCharValidators()
	{
		charValidators=null;
		if (textValues [maskIndex]==null)
			return;
		String [] validators = textValues [maskIndex].split("\u0001");
		this.charValidators = new CyclicValueList[validators.length];

		/* Create a list of cyclic value lists which will be used to 
		 * constrain entry into specific fields */
		 for (int i = 0; i < validators.length;i++)
		 {
		 	if (validators [i].length () == 0)
		 		charValidators [i] = null;
		 	else 	
		 		charValidators[i] = new CyclicValueList(validators [i]);
		 }
	}
	
	
	public void setText(String text)
	{
		if (text.compareTo (textField.getText()) == 0)
			return;
		textField.setText(text);
		textField.setCaretPosition (text.length());
		commitText ();
	}
	
	@Override
	public void setString (int index,String value)
	{
		this.textValues [index]=value;
		if (index == textParamIndex)
			 setText(value!=null ? value: "");
		
		else if (index == backgroundParamIndex)
		{
			textField.setBackground(styleResolver.getNamedColor(value,1));
			bgColor = textField.getBackground();
		}
		else if (index == alignIndex)
			{
			fgColor = styleResolver.getTextColor(value);
			this.textField.setForeground(fgColor);
			this.textField.setFont(font = styleResolver.getFont(value));
			}
		else if (index== maskIndex)
			this.parseCharValidators();
		
	}
	
	@Override
	public void setNumber (int index, double value)
	{
		values [index]=value;
	 if (alignIndex==index)
		 textField.setHorizontalAlignment((int)value);
	 else if (index == borderIndex)
		  applyBorder((int)value,textField);
	 else if (index == keyboardIndex)
	 {
	   if (value > 0.0)
	   		mode |= 1;
	   	else
	   		mode &= ~1;
	 }
	}
	

	@Override
	public String getValue()
	{
		return textField.getText();
	}
	
	@Override
	public boolean isMasked ()
	{
		return false;
	}

	@Override
	public int getSelectionCount(boolean useValue)
	{
		this.applyColors (textField,useValue);
		return 1;
	}
	
	@Override
	public void onPreLayout ()
	{
		this.textField.setFont(KeyboardUtils.scaleFont(font,globalSettings.zoom));
	}
	@Override
	public void reset()
	{
		
	}

	@Override
	public void onLayoutChange()
	{
		loadTextParam(stringParamIndex);
		loadParameter(numericParamIndex);
		this.setString(textParamIndex,textValues [textParamIndex]);
		if (textValues [keyboardParamIndex] != null)
			this.linkedVariable =(KeyboardPanel) state.structure.getPanelByName(textValues [keyboardParamIndex]);
		else
			this.linkedVariable = null;
		this.updateKeyboardRestriction();
	}
}
