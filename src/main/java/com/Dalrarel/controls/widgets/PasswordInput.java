package com.Dalrarel.controls.widgets;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.CyclicValueList;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.input.CheckedControl;
import com.Dalrarel.app.component.input.TextValueControl;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ValueEvent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.display.KeyboardPanel;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.PasswordField;

public class PasswordInput extends LayoutComponent implements TextValueControl, CheckedControl
{
    public static final int FLAG_READ_ONLY = 1;
    public static final int FLAG_UPPER_CASE = 2;
    public static final int FLAG_HEX_INPUT = 4;
    public static final int FLAG_DIGIT_LETTER = 8;

    protected static final String[] FLAG_LABELS = { "READ ONLY", "To Upper Case", "Hex Input", 
                                          "Digit/Letter" };


    public static final int PARAM_STRING = 0;
    public static final int PARAM_TEXT = 1;
    public static final int PARAM_SPARE_2 = 2;
    public static final int PARAM_SPARE_3 = 3;
    public static final int PARAM_MASK = 4;
    public static final int PARAM_KEYBOARD = 5;
    public static final int PARAM_NUMERIC = 6;

    public static final String[] DEFAULT_STRINGS = { null, null, "Not Specified", "Not Specified", null, null, null };
    public static final int[] DEFAULT_INTS = { 0, 0, 0, 0, 0, 0, 0 };

    public static final int NUM_CHECK_CODE = 0;
    public static final int NUM_MAX_LENGTH = 1;
    public static final int NUM_SPARE_2 = 2;
    public static final int NUM_SPARE_3 = 3;
    public static final int NUM_NUMERIC_MODE = 4;
    public static final int NUM_READ_ONLY = 5;
    public static final int NUM_MIN_VALUE = 6;
    public static final int NUM_MAX_VALUE = 7;

    public static final double[] DEFAULT_DOUBLES = {1.0, 0.0, 2.0, 4.0, 0.0, 0.0, 0.0, 0.0 };

    protected CyclicValueList[] keyFilters = null;
    protected KeyboardPanel keyboard = null;

    protected ComponentEvent2 componentEvent = new ComponentEvent2(2);

    private ValueEvent valueEvent = new ValueEvent(15,  0,  1);
    
    protected PasswordField passwordField = new PasswordField();
    protected String lastValidText = "";
    
    // C---------------------------------------------------
	public PasswordInput() {}

	// C---------------------------------------------------
    public PasswordInput(ComponentDescriptor c, ScratchPad state)
    {
        super(c, state);
        this.defaultValues = DEFAULT_DOUBLES;
        this.defaultTextValues = DEFAULT_STRINGS;
        this.intValues = DEFAULT_INTS;
        valueEvent.source = this;
    }

    // C---------------------------------------------------
    private void applyReadOnlyFlag()
    {
        if ((state.flags & FLAG_READ_ONLY) > 0)
        {
            passwordField.setEditable(false);
            passwordField.setFocusTraversable(false);
        }
        else
        {
            passwordField.setEditable(true);
            passwordField.setFocusTraversable(true);
        }
    }

    // C---------------------------------------------------
    @Override
    protected void onLoad()
    {
    	if (state.id == 31)
    	{
    		state.flags |= FLAG_READ_ONLY;
    	}
    	
    	applyReadOnlyFlag();
    	passwordField.textProperty().addListener(new PasswordChangeListener(this));

        if (!ComponentFactory.designMode)
        {
            this.addFxListeners((Node)null);
        }
        
        setNumber(3, DEFAULT_DOUBLES[3]);
        setString(2, DEFAULT_STRINGS[2]);
        setString(3, DEFAULT_STRINGS[3]);
        
    }

    @Override
    public void onReset3()
    {
        applyReadOnlyFlag();
    }

    protected void addCheckFields(OptionMenu propertiesContainer)
    {
    	propertiesContainer.addRange(0, NUM_CHECK_CODE, "Check Function Return Code:", 1, 100000);
        propertiesContainer.addZoomOption(5);
        propertiesContainer.addItem(new OptionItem(PARAM_MASK, 10, 0, "Mask", 5));
        propertiesContainer.addItem(new OptionItem(PARAM_KEYBOARD, 10, 0, "Keyboard Name", 0));
    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int offset)
    {
        OptionMenu propertiesContainer = new OptionMenu(scratchPad, "PASSWORD INPUT", offset);
        propertiesContainer.label = "Standard";

        propertiesContainer.addChoice(PARAM_MASK, PasswordInput.FLAG_LABELS);

        propertiesContainer.addItem(new OptionItem(PARAM_STRING, 10, 0, "String Parameter:", 0));
        propertiesContainer.addItem(new OptionItem(PARAM_NUMERIC, 10, 0, "Numeric Parameter:", 0));
        propertiesContainer.addItem(new OptionItem(PARAM_TEXT, 10, 0, "Text:", 0));

        propertiesContainer.addRange(0, NUM_MAX_LENGTH, "Maximum length:", 0, 100000);
        addCheckFields(propertiesContainer);
        return propertiesContainer;
    }

    // C---------------------------------------------------
    @Override
    public int getLayoutIndex(boolean check)
    {
        if (this.getNumber(NUM_MAX_LENGTH) == 0.0)
        {
            return 0;
        }
        if (passwordField.getText().length() < this.getNumber(NUM_MAX_LENGTH))
        {
            return 1;
        }
        return 0;
    }

    // C---------------------------------------------------
    private int checkKeyFilters(String text)
    {
        if (text.length() == 0)
        {
            return 0;
        }
        for (int i = 0; i < text.length(); ++i)
        {
            if (keyFilters != null)
            {
                if (i < keyFilters.length && keyFilters[i] != null)
                {
                    if (keyFilters[i].contains(String.valueOf(text.charAt(i))) == 0)
                    {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    // C---------------------------------------------------
    private int validateInput(String text)
    {
        if (values[NUM_MAX_LENGTH] > 0)
        {
            if (text.length() > values[NUM_MAX_LENGTH])
            {
                return 1;
            }
        }
        if ((state.flags & FLAG_DIGIT_LETTER) > 0)
        {
            for (int i = 0; i < text.length(); ++i)
                if (!Character.isLetterOrDigit(text.charAt(i)))
                {
                    return 1;
                }
        }
        if (values[NUM_NUMERIC_MODE] == 5)
        {
            int q;
            if (text.length() == 0)
            {
                return 0;
            }
            try
            {
                q = Integer.valueOf(text);
            }
            catch (NumberFormatException e)
            {
                return 1;
            }
            if (q < this.values[NUM_MIN_VALUE])
            {
                return 1;
            }
            if (q > this.values[NUM_MAX_VALUE])
            {
                return 1;
            }

            return 0;
        }

        if ((state.flags & FLAG_UPPER_CASE) > 0)
        {
            String u = text.toUpperCase();
            
            if (u.compareTo(text) == 0)   // capital
            {
            	return checkKeyFilters(text);
            }
            
            if (checkKeyFilters(u) > 0)
            {
                return 1;
            }

            this.lastValidText = u;
            return 1;
        }

        return this.checkKeyFilters(text);
    }

    // C---------------------------------------------------
    private void updateMaskValue()
    {
        if (keyboard != null)
        {
        	int pos = passwordField.getCaretPosition();
            if (keyFilters != null && pos < keyFilters.length && keyFilters[pos] != null)
            {
            	keyboard.setString(3, keyFilters[pos].value);
            }
            else
            {
            	keyboard.setString(3, (String)null);
            }
        }
    }

    // C---------------------------------------------------
    protected void onTextChanged()
    {
        updateMaskValue();
        String text = passwordField.getText();
        
        if (lastValidText.compareTo(text) == 0)
        {
            return;
        }

        if (validateInput(text) > 0)
        {
			Platform.runLater(new PasswordRestoreTask(this));

            return;
        }

        
        
        this.lastValidText = text;
        publishText();
        if (state.structure != null)
        {
        	state.structure.history.addKey(2, new KeyPress(state, (int)getNumber(NUM_CHECK_CODE)));
        }
    }

    // C---------------------------------------------------
    protected void publishText()
    {
        if (stringParam != null)
        {
        	stringParam.setValue(passwordField.getText());
        }
        if (parameter != null)
        {
            if ((state.flags & FLAG_HEX_INPUT) > 0)
            {
            	parameter.setValue(FileUtils.parseHex(passwordField.getText()));
            }           
            else
            {
            	parameter.setValue(FileUtils.parseDecimal(passwordField.getText()));
            }
        }
        if (eventHandler != null)
        {
        	valueEvent.labels[0] = passwordField.getText();
        	eventHandler.onEvent(valueEvent);
        }
    }

    // C---------------------------------------------------
    @Override
    public LayoutComponent createChild(ComponentDescriptor c, ScratchPad state)
    {
        return new PasswordInput(c, state);
    }

    // C---------------------------------------------------
    @Override
    public Node getFxNode()
    {
        return passwordField;
    }

    // C---------------------------------------------------
    private void parseKeyFilters()
    {
        this.keyFilters = null;
        if (textValues[PARAM_MASK] == null)
        {
            return;
        }
        
        String[] q = textValues[PARAM_MASK].split("\u0001");
        keyFilters = new CyclicValueList[q.length];

        for (int i = 0; i < q.length; ++i)
        {
            if (q[i].length() == 0)
            {
                keyFilters[i] = null;
                continue;
            }
            keyFilters[i] = new CyclicValueList(q[i]);
        }
    }

    public void setDisplayText(String s)
    {
    	if (s.compareTo(passwordField.getText()) == 0)
    	{
    		return;
    	}
        passwordField.setText(s);
        passwordField.positionCaret(s.length());
        publishText();
    }


    // C---------------------------------------------------
    @Override
    public void setString(int index, String s)
    {
    	 this.textValues[index] = s;

    	 switch (index)
    	 {          
         case PARAM_STRING:
         case PARAM_NUMERIC:
      	   break;
      	   
         case PARAM_TEXT:
        	 this.setDisplayText(s != null ? s : "");
        	 break;

         case PARAM_SPARE_2:
         case PARAM_SPARE_3:
        	 break;
        	   
         case PARAM_MASK:
             this.parseKeyFilters();
             break;
    	 }
    }

    // C---------------------------------------------------
    @Override
    public void setNumber(int index, double q)
    {   
        this.values[index] = q;
        
        switch(index)
        {
        case NUM_CHECK_CODE:
        	break;

        case NUM_MAX_LENGTH:
        	break;
   
	   	 case NUM_SPARE_2:
	   	 case NUM_SPARE_3:
	   		 break;
	   		 
	   	 case NUM_NUMERIC_MODE:
	   		 break;
	   		 
	   	 case NUM_READ_ONLY:   		 
	   		 if (q > 0)
	   		 {
	   			 mode |= 1;
	   		 }
	   		 else
	   		 {
	   			 mode &= ~1;
	   		 }
	   		 break;
	   		 
	   	 case NUM_MIN_VALUE:
	   		 break;
	   	 case NUM_MAX_VALUE:
	   		 break;
   	 }
    }

    // C---------------------------------------------------
    @Override
    public String getValue()
    {
        return passwordField.getText();
    }

	// C---------------------------------------------------
	@Override
	public int getSelectionCount(boolean b) 
	{
		toggleSelectedStyle(b);
		return 1;
	}
	
	@Override
	public void onPreLayout()
	{

	} 

   // C---------------------------------------------------
	@Override
    public void onLayoutChange()
    {
        loadTextParam(PARAM_STRING);
        loadParameter(PARAM_NUMERIC);

        setString(1, textValues[PARAM_TEXT]);

        if (textValues[PARAM_KEYBOARD] != null)
        {
            this.keyboard = (KeyboardPanel) state.structure.getPanelByName(textValues[PARAM_KEYBOARD]); 
        }
        else
        {
            keyboard = null;
        }
        this.updateMaskValue();
    }

    // C---------------------------------------------------
	@Override
    public boolean isMasked()
	{
		return false;
	}
	
	@Override
	public void reset() 
	{
		
	}
}
