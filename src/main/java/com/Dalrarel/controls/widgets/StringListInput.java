package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseEvent;

/**
 * Components: String List Input
 */
public class StringListInput extends com.Dalrarel.app.component.LayoutComponent implements com.Dalrarel.ui.layout.controls.ListComponent
{
   public static final int FLAG_BIT_1        =  1;		

	public static final int FLAG_HORIZONTAL	=  2;   ///< Horizontal,ListView class 
	public static final int FLAG_VERTICAL	=  4;   ///< Vertical,ListView class
	public static final int FLAG_BIT_8        =  8;	
	public static final int FLAG_BIT_16   	  =  16;
	public static final int FLAG_BIT_32		  =  32;
	public static final int FLAG_BIT_64	   	  =  64;		
	public static final int FLAG_NO_FOCUS	  =  128;
	public static final int FLAG_DISABLED	  =  256;
	public static final int FLAG_BIT_512		  =  512;
    
	
	public static final int INDEX_0			  =  0;   ///< Parameter 0 (Items)
	public static final int INDEX_1			  =  1;
	public static final int INDEX_2			  =  2;
	public static final int INDEX_3			  =  3;
	public static final int INDEX_4			  =  4;
	public static final int INDEX_5			  =  5;
	public static final int INDEX_6		      =  6;	///< Parameter 6 (Result String Parameter)
	public static final int INDEX_7		      =  7;      ///< Parameter 7 (Default String)
	public static final int INDEX_8           =  8;   ///< Parameter 8 (Index Map)
	public static final int INDEX_9           =  9;	///< Parameter 9 (Result Parameter)
	public static final int INDEX_10          =  10;
	public static final int INDEX_11   		  =  11;
	

	
	public static final String PARAM_NAMES[] = { null, null, "Not Specified", "Not Specified", "Not Specified", "Not Specified", null, null, null, null, null, null };
	public static final int INT_PARAMS[] = { 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	  public static final int SELECT_NONE  =  0;
	  public static final int SELECT_FIRST =  1;
	  public static final double DOUBLE_PARAMS[] = { 0, 0 };
	

	/* Dynamic Parameters */
	private int indexMap[] = null;	            ///< Index Map (Parameter 8)
	private int lastSelectedIndex = -1;		///< Last selected index (Suppress Dup Selection)
	
	protected ObservableList<String> items = FXCollections.observableArrayList();
	protected ListView<String> listView = new ListView<String>(items);              ///< ListView
	private ComponentEvent2 selectionEvent = new ComponentEvent2( 1);  ///< Selection Event 
	private ComponentEvent2 clickEvent = new ComponentEvent2( 2);       ///< Click Event
	private boolean ignoreSelection = false;                ///< Ignore Selection
	
	/**
	 * Default Constructor
	 */
    public StringListInput()
    {
    }

   /**
    * Constructor
    */
    public StringListInput( ComponentDescriptor info, ScratchPad g)
    {
    	super( info, g);
    
		defaultTextValues = PARAM_NAMES;
		intValues = INT_PARAMS;
		defaultValues = DOUBLE_PARAMS;
    }
    
    /**
     * On Load.<br>
     * 
     * - Apply Flags
     * - AddChangeListener<br>
     */
    @Override
    protected void onLoad()
    {
    	applyFlags();
	
    	listView.getSelectionModel().selectedItemProperty().addListener( new ListSelectionListener2( this));
    	addFxListeners( listView);
    }
    
    private void applyFlags()
    {
    	if ( ( state.flags & FLAG_HORIZONTAL) > 0)
    		listView.setOrientation( Orientation.HORIZONTAL);
    	else if ( ( state.flags & FLAG_VERTICAL) > 0)
    		listView.setOrientation( Orientation.VERTICAL);
    	else
    		listView.setOrientation( Orientation.VERTICAL);
    	
    	if ( ( state.flags & FLAG_NO_FOCUS) == 0)
    		listView.setFocusTraversable( true);
    	else
    		listView.setFocusTraversable( false);
    	
    	if ( ( state.flags & FLAG_DISABLED) == 0)
    		listView.setDisable( false);
    	else
    		listView.setDisable( true);
    }

   

  /**
   * Add Text-based parameters
   */
  protected void addStringParams( OptionMenu options)
  {
    options.addZoomOption( 1);
    options.addItem( new OptionItem( 6, 10, 0, "Result String Parameter", 0));
    options.addItem( new OptionItem( 8, 10, 0, "Returns", 6));
    options.addItem( new OptionItem( 9, 10, 0, "Result Parameter", 0));
  }

  /**
   * Build Properties
   */
	@Override
	public OptionMenu buildProperties( ScratchPad engine, int usageMask)
	{
		OptionMenu options = new OptionMenu( engine, "STRING LIST", usageMask);

			options.label =  "Standard";
		options.addItem( new OptionItem( 0, 10, 0, "Lines:", 5));
		addStringParams( options);
    options.addItem( new OptionItem( 7, 10, 0, "Default String", 0));
		
		return options;
	}
	
	
	
    /**
     * Set String
     */
    @Override
    public void setString( int id, String newValue)
    {
		textValues[ id] = newValue;
		
    	if ( id == INDEX_0)
		{
			String strItems[] = ( newValue != null) ? newValue.split( "\u0001") : null;
			
			setItems( strItems);
    	}
		else if ( id == INDEX_1) {}
		else if ( id == INDEX_2) {}
		else if ( id == INDEX_3) {}	
		else if ( id == INDEX_4) {}
		else if ( id == INDEX_5) {}	
		else if ( id == INDEX_8)
		{
			indexMap = ( newValue != null) ? parseIntValues( newValue.split( "\u0001")) : null;
		}
    }

	@Override
	public void setEnabledState2(boolean enabled) {
		
	}

	/**
	 * onPreLayout
	 */
	@Override
	public void onPreLayout()
	{
		
    	
	}
	
    /**
     * Set Number
     */
    @Override
    public void setNumber( int id, double newValue)
    {
		values[ id] = newValue;
		
		if ( id == INDEX_0) {}
    	else if ( id == INDEX_1)
    	{
    		if ( newValue > 0)
    			mode |= FLAG_BIT_1;
    		else
    			mode &= ~FLAG_BIT_1;
    	}
		else if ( id == INDEX_2) {}
		else if ( id == INDEX_3) {}
		else if ( id == INDEX_4) {}
    	
    }
    
    private int findDefaultIndex()
    {
    	if ( textValues[INDEX_7] == null)
    		return -1;
    	
    	for ( int i = 0; i < items.size(); i++)
    		if ( items.get( i).compareTo( textValues[INDEX_7]) == 0)
    			return i;
    	
    	return -1;
    }
    
	@Override
	public void onLayoutChange() {
		loadTextParam( INDEX_6);
		loadParameter( INDEX_9);

		lastSelectedIndex = -1;
		int selectedIndex = findDefaultIndex();
		
		if ( selectedIndex >= 0) 
			listView.getSelectionModel().select( selectedIndex);
		
		onRebuild();
	}
    
       
    /**
     * On Selection Changed
     */
    protected void onSelectionChanged()
    {
    	if ( ignoreSelection)
    	{
    		ignoreSelection = false;
    		return;
    	}
    	
    	int selectedIndex = listView.getSelectionModel().getSelectedIndex();
       
    	if ( selectedIndex >= 0)
    	{
    		if ( stringParam != null)
				stringParam.setValue( items.get( selectedIndex));
			
			if ( parameter != null)
				parameter.setValue( selectedIndex);
    	}
    	
    	if ( selectedIndex != lastSelectedIndex 
    		&& selectedIndex >= 0
    		&& selectedIndex < items.size())
		{
			selectionEvent.value = listView.getSelectionModel().getSelectedIndex();
			
			lastSelectedIndex = selectedIndex;
    		
			if ( eventHandler != null)
				eventHandler.onEvent( selectionEvent);
		}
    }
    
    @Override 
    public void dispatchAwtClick( MouseEvent event)
    {
		clickEvent.value = listView.getSelectionModel().getSelectedIndex();
		if ( clickEvent.value >= 0)
		{
			if ( eventHandler != null)
				eventHandler.onEvent( clickEvent);
		}
    }
    
    @Override
    public int getSelectedIndex()
    {
    	return listView.getSelectionModel().getSelectedIndex();
    }
    
  
    @Override
    public String getSelectedText()
    {
    	return listView.getSelectionModel().getSelectedItem();
    }
    
    @Override
    public void setSelectedIndex( int index)
    {
    	listView.getSelectionModel().select( index);
    }
        
    @Override
    public LayoutComponent createChild( ComponentDescriptor info, ScratchPad g)
    {
    	return new StringListInput( info, g);
    }

    @Override
    public Node getFxNode()
    {
    	return listView;
    }
    
	public int setItems(String[] items) {
		setItemsAt(items, -1);
		return 0;
	}

    @Override
    public void setItemsAt( String items[], int selectedIndex)
    {
    	setItemsWithSelection( items, selectedIndex, null);
    }
    
    public void setItemsWithSelection( String items[], int selectedIndex, boolean b[])
    {
    	this.items.clear();
    	
		for ( int i = 0; ( items != null) && ( i < items.length); i++)
			this.items.add( items[ i]);
		
		if ( selectedIndex >= 0)
			listView.getSelectionModel().select( selectedIndex);
    }
    
    
    @Override
    public void addItem( String item, int selectedIndex)
    {
    	items.add( item);
    	
    	if ( selectedIndex >= 0)
    		listView.getSelectionModel().select( selectedIndex);
    }
    
    @Override
    public void clearItems()
    {
    	items.clear();
    }
    
    @Override
    public void removeItem( String str, int index)
    {
    	items.remove( str);
    	
    	// Preserve Selection
    	if ( index >= 0)
    		listView.getSelectionModel().select( index);
    }
  
    
    @Override
	public int getLayoutType()
	{
       int index = getSelectedIndex();
      
       if ( indexMap != null && index >= 0 && index < indexMap.length)
    	   return indexMap[ index];
       
       return index;
	}
    
  
    @Override
    public void onReset3()
    {
    	applyFlags();
    }
    
    @Override
    public void setComponentEnabled( boolean disabled)
    {
    	listView.setDisable( !disabled);
    }

	public void setItemsFromList(ArrayList<String> items) {
		setItemsFromList( items, -1);
		
	}

	public void setItemsFromList(ArrayList<String> items, int nLastIndex) {
		this.items.clear();	
		for ( int i = 0; ( items != null) && ( i < items.size()); i++)
			this.items.add( items.get( i));
		
		if ( nLastIndex >= 0)
			listView.getSelectionModel().select( nLastIndex);
		
	}
   
}
