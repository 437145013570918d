package com.Dalrarel.controls.widgets;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.CyclicValueList;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.KeyPress;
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
import javafx.scene.control.TextField;

/**
 * Fx Implementation: TextField Input
 */
public class TextFieldInput extends LayoutComponent implements TextValueControl, CheckedControl
{
  /* - [ Options ]---------------------------------------------------------------------------------------------- */

  public static final int FLAG_READ_ONLY      =  1;     ///< Read Only
  public static final int FLAG_UPPER_CASE     =  2;		///< Upper Case
  public static final int FLAG_HEX            =  4;     ///< Hex Input
  public static final int FLAG_ALPHANUMERIC   =  8;		///< AlphaNumeric
  public static final int FLAG_NUMERIC        =  16;		///< Numeric
  public static final int FLAG_SHOW_VALUE     =  32;		///< Show Value of String Param
  
  
  protected static final String OPTION_NAMES[] =  {  "READ ONLY", "To Upper Case", "Hex Input", "Digit/Letter", "Numeric", "Show StringParam Value" };
  
  public static final int INDEX_0            =  0;		  ///< Index 0 (String Parameter)
  public static final int INDEX_1            =  1;		  ///< Index 1 (Text)
  public static final int INDEX_2            =  2;
  public static final int INDEX_3         =  3;
  public static final int INDEX_4           =  4;		  ///< Mask
  public static final int INDEX_5       =  5;	      ///< Index 5 (Keyboard Name)
  public static final int INDEX_6       =  6;       ///< Index 6 (Numeric Parameter)
  
  public static final String PARAM_NAMES[] = { null, null, "Not Specified", "Not Specified", null, null, null };
    public static final int INT_PARAMS[] = { 0, 0, 0, 0, 0, 0, 0 };
  public static final int SLOT_0            =  0;		  ///< Slot 0 (Check Function Return Code)
  public static final int SLOT_1            =  1;		  ///< Slot 1 (Max Length)
  public static final int SLOT_2            =  2;
  public static final int SLOT_3           =  3;
  public static final int SLOT_4             =  4;
  public static final int SLOT_5         =  5;
  public static final int SLOT_6         =  6;   ///< Slot 6 ( Minimum Value)
  public static final int SLOT_7         =  7;   ///< Slot 7 ( Maximum Value)
   
  
  public static final double DEFAULT_VALUES[] = { 1.0, 0, 2.0, 4.0, 0, 0, 0, 0};
  
  protected CyclicValueList charFilters[] = null;     ///< Character Filters
  protected KeyboardPanel maskTarget = null;     ///< Mask Target for Keyboard Layout
  
  protected ComponentEvent2 valueEvent = new ComponentEvent2( 2);
  private ValueEvent validationEvent = new ValueEvent( 15, 0, 1);
  
  protected TextField textField = new TextField();                ///< Text Field
  protected String lastValue = "";                    ///< Last Text Value (Suppress Duplicate Events)


  /**
   * Default Constructor
   */
  public TextFieldInput()
  {
  }
    
 /**
    * Constructor
    */
    public TextFieldInput( ComponentDescriptor descriptor, ScratchPad builder)
    {
    	super( descriptor, builder);
    
    	defaultValues = DEFAULT_VALUES;
    	defaultTextValues = PARAM_NAMES;
    	intValues = INT_PARAMS;
    	
    	validationEvent.source = this;
    }
 
    
    private void applyEditFlags()
    {
    	if ( ( state.flags & FLAG_READ_ONLY) > 0)
    	{
    		textField.setEditable( false);
    		textField.setFocusTraversable( false);
    	}
    	else if ( ( state.flags & FLAG_NUMERIC) != 0)
    	{
    		textField.setEditable( true);
    		textField.setFocusTraversable( usesFxVirtualKeyboard() ? false : textField.isFocusTraversable());
        textField.getProperties().put( "vkType", "numeric");
    	}
    	else
    	{
    		textField.setEditable( true);
    		textField.setFocusTraversable( usesFxVirtualKeyboard() ? false : true);
        textField.getProperties().put( "vkType", "text");
    	}
    }
    
    private boolean usesFxVirtualKeyboard()
    {
    	String vkType = System.getProperty( "com.sun.javafx.virtualKeyboard");
    	
    	return ( vkType != null && vkType.equalsIgnoreCase( "javafx"));
    }

  /**
   * On Load
   * - If Read Only, no Focus Traversable
   * - Add Text Listener
   * - AddFxListeners
   */
  @Override
  protected void onLoad()
  {
  	if ( state.id == 31)
  		state.flags |= FLAG_READ_ONLY;
  	
  	applyEditFlags();
  	
    textField.textProperty().addListener( new TextFieldChangeListener( this));
	
	if ( !ComponentFactory.listenersDisabled)
		addFxListeners( null);
    
    setNumber( INDEX_3, DEFAULT_VALUES[ INDEX_3]);
    setString( INDEX_2, PARAM_NAMES[ INDEX_2]);
    setString( INDEX_3, PARAM_NAMES[ INDEX_3]);
    
  }
  
  /**
   * onReset3
   */
  @Override
  public void onReset3()
  {
  		applyEditFlags();	
  }
    
 

/**
 * Add Extra Params
 */
  protected void addExtraParams( OptionMenu options)
  {
  	options.addRange( INDEX_0, 0, "Check Function Return Code:", 1.0, 100000.0);

  	options.addZoomOption( 5);
    options.addItem( new OptionItem( 4, 10, 0, "Mask", 5));
    options.addItem( new OptionItem( 5, 10, 0, "Keyboard Name", 0));
  }

  /**
 * Build Properties
 */
  @Override
  public OptionMenu buildProperties( ScratchPad engine, int usageMask)
  {
    OptionMenu options = new OptionMenu( engine, "TEXT INPUT", usageMask);
    
    options.label = "Standard";
    options.addChoice( INDEX_4, OPTION_NAMES);
    options.addItem( new OptionItem( 0, 10, 0, "String Parameter:", 0));
    options.addItem( new OptionItem( 6, 10, 0, "Numeric Parameter:", 0));
    options.addItem( new OptionItem( 1, 10, 0, "Text:", 0));
    options.addRange( INDEX_0, INDEX_1, "Maximum length:", 0, 100000.0);
    
    addExtraParams( options);
   
    return options;
  }

  /**
   * Validate Range
   */
  @Override
  public int getLayoutIndex( boolean verbose)
  {
    if ( getNumber( 1) == 0)
    	return 0;
    
    if ( textField.getText().length() < getNumber( 1))
    	return 1;
    else
    	return 0;
  }
  
  /**
   * Check Char Filters
   */
  private int checkCharFilters( String str)
  {
  		if ( str.length() == 0)
  			return 0;
  	
  		for ( int i = 0; i < str.length(); i++)
  		{
  			if ( charFilters != null && i < charFilters.length && charFilters[ i] != null)
  			{
  				if ( charFilters[ i].contains( String.valueOf( str.charAt( i))) == 0)
  					return 1; // doesnt contains
  			}
  		}
  	
  		return 0;
  }

/**
 * Validate Text
 */
  private int validateText( String text)
  {
    if ( values[ INDEX_1] > 0)
    {
    	if ( text.length() > values[INDEX_1])
    		return 1;
    }
    
    if ( ( state.flags & FLAG_ALPHANUMERIC) > 0)
    {
    	for ( int i = 0; i < text.length(); i++)
    	{
    		if ( !Character.isLetterOrDigit( text.charAt( i)))
    			return 1;
    	}
    }
    else if ( ( state.flags & FLAG_NUMERIC) > 0)
    {
    	for ( int i = 0; i < text.length(); i++)
    	{
    		if ( !Character.isDigit( text.charAt( i)))
    			return 1;
    	}
    }

    // Numeric Check
    if ( values[ 4] == 5)
    {
    		int val = 0;
    	 if ( text.length() == 0)
        	return 0;
        try
        {
        	  val = Integer.valueOf( text);
        }
        catch ( NumberFormatException ne)
        {
        	return 1; 
        }
      
        if ( val < values[ 6])
        	return 1;
      
        if ( val > values[ 7])
        	return 1;
      
        return 0;
    }
    
    if ( ( state.flags & FLAG_UPPER_CASE) > 0)
    {
     String upper = text.toUpperCase();
     
      if ( upper.compareTo( text) != 0)
      {
       if ( checkCharFilters( upper) > 0)
       	return 1;
       
       lastValue = upper;
       return 1;
      }
    }
    
    return checkCharFilters( text);
  }
    

    /**
     * Update Mask Value
     */
    private void updateMaskValue()
    {
   		if ( maskTarget != null)
    	{
    		int cp = textField.getCaretPosition();
    		
    		if ( charFilters != null && cp < charFilters.length)
    			maskTarget.setString( 3, ( charFilters[ cp] != null) ? charFilters[ cp].value : null); // mask character
    		else
    			maskTarget.setString( 3, null);
    	}
    }
    
    protected void onTextChanged()
    {
	    updateMaskValue();

    	String text = textField.getText();
    
    	// Suppress duplicates
    	if ( lastValue.compareTo( text) == 0)
    		return;
    	        
    	if ( validateText( text) > 0)
    	{
    		Platform.runLater( new TextFieldRestoreRunnable( this));
    		
    		return;
    	}

    	// Save last value
    	lastValue = text;
     
    	// Set output parameter
    	publishText();
    	
    	if ( state.container != null)
    		state.structure.history.addKey( 2, new KeyPress( state, (int)getNumber( 0)));
    }

  /**
   * publishText
   */
  protected void publishText()
  {
  	if ( stringParam != null)
  		stringParam.setValue( textField.getText());
  	
  	if ( parameter != null)
  	{
      if ( ( state.flags & FLAG_HEX) > 0)
          parameter.setValue( FileUtils.parseHex( textField.getText()));
      else
        parameter.setValue(  FileUtils.parseNumber( textField.getText()));
    }
  	
  	if ( eventHandler != null)
  	{
  		validationEvent.labels[ 0] = textField.getText();
  		
  		eventHandler.onEvent( validationEvent);
  	}
  }

  /**
   * Create Component
   */
  @Override
  public LayoutComponent createChild( ComponentDescriptor info, ScratchPad g)
  {
    return new TextFieldInput( info, g);
  }

  @Override
	public Node getFxNode()
	{
		return textField;
	}
    
    private void parseCharFilters()
    {
    	charFilters = null;
    	
    	if ( textValues[ INDEX_4] == null)
    		return;
  	
  	String items[] = textValues[ INDEX_4].split( "\u0001");
  
  	  charFilters = new CyclicValueList[ items.length];
  	
  	for ( int i = 0; i < items.length; i++)
  	{
    	if ( items[ i].length() == 0)
    	  charFilters[ i] = null;
    	else
    	{
    		charFilters[ i] = new CyclicValueList( items[ i]);
    	}
    }
  }
    

    /**
     * Set Text
     */
    public void setText( String text)
    {
    	if ( text.compareTo( textField.getText()) == 0)
    		return;
   
    	textField.setText( text);
     
    	textField.positionCaret( text.length());
    	
    	publishText();
    }
    
    @Override
    public void setString( int id, String newValue)
    {
    	textValues[ id] = newValue;
	
    	if ( id == INDEX_0) {}
		else if ( id == INDEX_1)
			setText( ( newValue != null) ? newValue : "");
		else if ( id == INDEX_2) {}
		else if ( id == INDEX_3) {}
		else if ( id == INDEX_4)
			parseCharFilters();
    }
    
   
    
    @Override
    public void setNumber( int id, double newValue)
    {
    	values[ id] = newValue;
    	
	    if ( id == INDEX_0) {}
	    else if ( id == INDEX_1) {}
    	else if ( id == INDEX_2) {}
    	else if ( id == INDEX_3) {}
	    else if ( id == INDEX_5)
	    {
	    	if ( newValue > 0)
	    		mode |= FLAG_READ_ONLY;
	    	else
	    		mode &= ~FLAG_READ_ONLY;
    	}
    }
    
  @Override
  public String getValue()
  {
    return textField.getText();
  }

  @Override
  public int getSelectionCount( boolean state)
  {
    toggleSelectedStyle( state);
    
    return 1;
  }


  @Override
  public boolean isMasked() { return false; }
  
  @Override
  public void reset() { }
  
  

/**
 * on Pre-Layout
 */
	@Override
	public void onPreLayout()
	{
		
    	
	}

	/**
	 * onLayoutChange
	 */
	@Override
	public void onLayoutChange() {
		
		loadTextParam( 0);
    	loadParameter( 6);
    	
    	if ( ( state.flags & FLAG_SHOW_VALUE) == 0)
    		setString( 1, textValues[1]);
		
		if ( textValues[ 5] != null)
			maskTarget = (KeyboardPanel)this.state.structure.getPanelByName( textValues[ 5]);
		else
			maskTarget = null;
		
    	updateMaskValue();
    	
		if ( ( state.flags & FLAG_SHOW_VALUE) > 0 && stringParam != null)
    	{
    		setText( stringParam.getCurrentValue());
    	}
	}

};
