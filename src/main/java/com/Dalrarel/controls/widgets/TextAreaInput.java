/*
 * Wraps a JavaFX TextArea as a layout component whose text is copied into a string parameter on
 * every edit. The constructor installs the default number, text and int tables. onLoad applies
 * opacity and edit settings, writes stored values back through the setters, and only then attaches
 * the change listener that calls fireValueChanged. onLayoutChange calls loadTextParam on index 1,
 * the slot the property menu labels String Parameter. onActivate clears the text.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.TextArea;

/**
 * Fx Implementation: TextAreaInput
 */
public class TextAreaInput extends com.Dalrarel.app.component.LayoutComponent        
{
   
	/* -[ Options: Fx ]------------------------------------------------------------------------------------------ */
	
	public static final int FLAG_BIT_1		    =  1;
    
	
	 protected static final String DEFAULT_NAMES[] ={ "Transparent" };
    public static final int INDEX_0         =  0;              ///< Index 0 (Text)
    public static final int INDEX_1         =  1;              ///< Index 1 (String Parameter)
    public static final double DEFAULT_VALUES[] = { 4.0, 0.0 };
    public static final int VALUE_0      	=  0;
    public static final int VALUE_1      	=  1;
	    public static final int VALUE_2      	=  2;
    public static final int VALUE_3      	=  3;
    
    public static final String OPTION_NAMES[] =  { null, null, "Not Specified", "Not Specified" };
    public static final int INT_PARAMS[]   = { 1, 0, 0, 0 };

    
    protected TextArea textArea = new TextArea();               ///< TextArea implementation


    /**
     * Default Constructor
     */
    public TextAreaInput()
    {
    }

 /**
  * Constructor
  */
	public TextAreaInput( ComponentDescriptor gc, ScratchPad g)
    {
    	super( gc, g);
    	
		defaultValues = DEFAULT_VALUES;
	   defaultTextValues = OPTION_NAMES;
	   intValues = INT_PARAMS;
    }

      @Override
      protected void onLoad()
	    {
    	applyOpacity();
    	applyEditSettings();
    	
    	// For these ids the setters only store the value again, so these calls change nothing
    	// visible.
    	setNumber( INDEX_0, values[ INDEX_0]);
    	setString( 2, textValues[ 2]);
    	setString( 3, textValues[ 3]);
    	
    	addFxListeners( null);
    	
    	// Added after the setup calls, so text changes from here on reach fireValueChanged.
    	textArea.textProperty().addListener( new TextAreaChangeListener(this));
		}
		
      
      @Override
      public void onReset3()
      {
      	applyOpacity();
      }
      
      
      private void applyOpacity()
      {
      	// When bit 0x0001 is set, the area becomes fully transparent. JavaFX treats opacity above
      	// 1 as 1, so 100 means fully opaque.
      	if ( ( state.flags & 0x0001) > 0)
      		textArea.setOpacity( 0);
      	else
      		textArea.setOpacity( 100);
      }
      
      @Override
      public void setNumber( int id, double newValue)
      {
    	  // Every id is stored first. Only index 1 has a side effect: a positive value sets
    	  // FLAG_BIT_1 in mode, and zero or a negative value clears it. For example, 2.0 sets the
    	  // flag and 0.0 clears it.
    	  values[ id] = newValue;
    	
    	  if ( id == INDEX_0) 
   			 { }
   	 	else if ( id == INDEX_1)
   	 	{
   	 		if ( newValue > 0)
   	 			mode |= FLAG_BIT_1;
   	 		else
   	 			mode &= ~FLAG_BIT_1;
   	 	}
      }
     
      /**
       * Set String Values
       */
      @Override
      public void setString( int id, String newValue)
      {
    	  textValues[ id] = newValue;
    	
    	  // Index 0 sets the visible text, turning null into an empty string, and the change
    	  // listener then publishes it. Index 1 stores the parameter name and calls loadTextParam
    	  // for it. Any other id is only stored.
    	  if ( id == INDEX_0)
    		  textArea.setText( ( newValue != null) ? newValue : "");
    	  else if ( id == INDEX_1) 
    	  		loadTextParam( id);


   }
   
    private void applyEditSettings()
    {
    	textArea.setWrapText( true);
    	textArea.setEditable( true);
    
    	// When the system property selects the FX virtual keyboard, the area is left out of focus
    	// traversal. Otherwise its current setting is applied again unchanged.
    	if ( usesFxVirtualKeyboard())
    		textArea.setFocusTraversable( false);
    	else
    		textArea.setFocusTraversable( textArea.isFocusTraversable());
    }
    
    private boolean usesFxVirtualKeyboard()
    {
    	// The value javafx, in any letter case, selects the FX keyboard. An unset property or any
    	// other value does not.
    	String vkType = System.getProperty( "com.sun.javafx.virtualKeyboard");
    	
    	return ( vkType != null && vkType.equalsIgnoreCase( "javafx"));
    }

	@Override
	public Node getFxNode()
	{
		return textArea;
	}

	@Override
	public LayoutComponent createChild( com.Dalrarel.app.component.ComponentDescriptor info, ScratchPad g)
	{
		return new TextAreaInput( info, g);
	}
	
    @Override
    public void onLayoutChange()
    {
    	
    	loadTextParam( INDEX_1);
    	getKind();
    }
    



    /**
     * Return Value
     */
    @Override
    public String toString()
    {
		// Gives the current text, so converting the component to a string yields its contents.
		return textArea.getText();
    }
    

    @Override
    public int getKind() { return 0; }

  

    /**
     * Fire Value Changed
     * - Set Output Parameter
     */
    public void fireValueChanged()
    {
	// Does nothing until a string parameter is set. After that, each text change overwrites the
	// parameter with the full text.
	if ( stringParam != null)
			stringParam.setValue( textArea.getText());

    }
    
    @Override
    public void onNamedEvent( String pathId, String pathName)
    {
    	// The path id goes to text slot 3 and the name to slot 2. For these ids setString only
    	// stores them.
    	setString( 3, pathId);
    	setString( 2, pathName);
    }

    /**
     * On Pre Layout
     */
    @Override
    public void onPreLayout()
    {
    	
    }
    
  @Override
  public OptionMenu buildProperties( ScratchPad engine, int usageMask)
  {
    OptionMenu options = new OptionMenu( engine, "Text Area Input", usageMask);
  
      options.label = "Standard";
    // Item id 1 matches INDEX_1, the string parameter slot that onLayoutChange loads.
    options.addItem( new OptionItem( 1, 10, 0, "String Parameter:", 0));
   
    return options;
  }
  
  
  @Override
  public void onActivate()
  {
  	// If the text was not already empty, clearing it fires the change listener, which publishes an
  	// empty string when a string parameter is set.
  	setString( INDEX_0, "");
  }
}
