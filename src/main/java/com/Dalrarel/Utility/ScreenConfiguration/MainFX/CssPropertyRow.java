package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.Kernel.entity.Frame2;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

/**
 * UI Friendly Component Row.  The row contains the name of the property,
 * a text field containing the property value (if it exists), and command
 * buttons for editing/picking the value from a list. This class saves and 
 * loads values from a specified <CODE>LayoutComponent</CODE>.
 */
public class CssPropertyRow  extends BorderPane
{
	private LayoutComponent context;
	/** a reference of the style being edited */
	private String propertyName;
	
	/** holds the command buttons for the row */
	private GridPane buttonGrid = new GridPane();
	/** button for picking the property value from a list */
	private Button browseButton = new Button("...");
	/** triggers edit action on CSS style*/
	private Button editButton = new Button("Edit");
	/** edit box for viewing/modifying property value */
	protected TextField valueField = new TextField();
	/** displays the property name*/
	private Label nameLabel = new Label();
	/** the container of the property (shared) */
	private CssTagRegistry store;
	
	/** the last value of the property set */
	protected String lastValue = "";
	/**
	 * Constructor for default components
	 * creates value field, edit button, name label, and browse button
	 * @param context LayoutComponent - used to give us the scaling value
	 * @param tagName String - Tag name of the field
	 * @param store the store of CSS styles
	 */
	public CssPropertyRow(LayoutComponent context, String tagName, CssTagRegistry store)
	{
		/**  assign parameters to fields  */
	    this.context = context;
		this.store = store;

		nameLabel.setPrefWidth(500);
		
		setLeft(nameLabel);
		// keeps the property name centered in its space
		nameLabel.setStyle("-fx-alignment: center;"); 
		setStyle("-fx-border-width: 1; -fx-border-color: grey;");
		
		// One scaled unit of 20 sets the row height. Each button is two units wide, and the button
		// grid is four.
		int cellHeight = ((Frame2)context).globalSettings.scaleHeight(20);
		setPrefHeight(cellHeight);	
		
		/** style fields  */
		valueField.setPrefHeight(cellHeight);
		valueField.getStyleClass().add("DESIGN_TEXT_INPUT");
		
		setRight(buttonGrid);
	    setCenter(valueField);	
	    
	    //set ButtonGrid height, width
		buttonGrid.setPrefWidth(((Frame2)context).globalSettings.scaleHeight(20)*4);
		buttonGrid.add(browseButton, 0, 0);
		buttonGrid.add(editButton, 1, 0);
		buttonGrid.setPrefHeight(cellHeight);
			
		/**
		 * Init the browse button
		 */
		browseButton.setPrefSize(((Frame2)context).globalSettings.scaleHeight(20)*2, cellHeight);
		browseButton.setOnAction(new PickValueHandler(this));
		browseButton.setFocusTraversable(false);
		
		/**
		 * Init the edit button
		 */
		editButton.setPrefSize(((Frame2)context).globalSettings.scaleHeight(20)*2, cellHeight);
		editButton.setOnAction(new EditValueHandler(this));
		editButton.setFocusTraversable(false);
				
	    /** Validate the field whenever its text changes  */
		valueField.textProperty().addListener(new TextChangeListener(this));
		
		// This runs last, because validateInput needs editButton and lastValue to be set up.
		loadProperty(tagName);
	}
	/**
	 * Loads a property and if the property exists then it will display its value.
	 * <br>The edit button is disabled while the value is shorter than two characters
	 * @param propertyName property name to load
	 */
	public void loadProperty(String propertyName)
	{
		this.propertyName = propertyName;
		nameLabel.setText(propertyName);
		// Loading reads property set 15, the same set that saveValue writes to and removes from.
		String valText = ((Frame2)context).appConfig.properties[15].getProperty(propertyName);
		valueField.setText(valText);
		validateInput();
	}
	
	/**
	 * Changes the value in the field (Text Field Wrapper)
	 * @param value
	 */
	public void setFieldText(String value)
	{
		// Setting the same text is skipped. Each setText fires the change listener, which calls
		// validateInput again.
		if(value.compareTo(valueField.getText())==0)
			return;
		valueField.setText(value);
		valueField.positionCaret(value.length()); 
	}
	/** 
	 * Reports if the string is empty, or starts with '_' and holds only letters, digits and '_'
	 */
	private boolean isValidIdentifier(String name)
	{
		// An empty string is valid, so the field can be cleared to remove the property.
		if(name.length()==0)
			return true;
	    // Any non-empty value must start with '_'. For example, "_main" is valid and "main" is
	    // not.
	    if(name.charAt(0) != '_')
	    	return false;
        for(int j = 0; j<name.length();j++)
        {
        	if(!(Character.isLetterOrDigit(name.charAt(j))) && (name.charAt(j) != '_'))
        	{
        		return false;
        	}
        }
        return true;
	}
	 /**
	  * Validates and forces the text in the field to be CSS legal (spawned by text change events)
	  */
    protected void validateInput()
    {
		String oldText = valueField.getText();
	    String text = oldText;
	    if(text==null)
	    {
	    	return;
	    }
	    // When the text equals lastValue, validation stops. This ends the re-entry caused by
	    // setFieldText firing the listener.
	    if(lastValue.compareTo(text)==0)
	    {
	    	return; // no need to review
	    }
	    if(!isValidIdentifier(text))
	    {
	    	/**
	    	 * Invalid name
	    	 *  replace spaces with underscores and try again
	    	 */
	        text = oldText.replaceAll(" ", "_");
	        if(isValidIdentifier(text))
	        {
	            setFieldText(text);
	            lastValue = text;
	        }
	        else 
	        {
	            // invalid value
	            setFieldText(lastValue);
	        }
	    }
	    else
	    {
	        lastValue = text;
	    }
	    // Edit stays disabled for values shorter than two characters, such as "" or "_".
	    editButton.setDisable(lastValue.length()<2);
    }
	/**
	 * Opens the style named in the field in the style editor
	 * @see DescriptionOwner
	 */
	protected void openEditor()
	{
		String text = valueField.getText();
		if(text==null)
			return;
		text = text.trim();
		if(text.length()==0)
			return;
	   /**  spawn editor  */	    
	    new DescriptionOwner(context, store, text);
	}
	
	/**
	 * Returns a String of given value trimmed down (delete whitespace)
	 * @return Text - {@link String} of trimmed text
	 */
	private String getTrimmedText()
	{
		String text = valueField.getText();
		if(text!=null)
		{
			if(text.length()>0)
			{
				text = text.trim();
			}
		}
		return text;
	}
	
	/**
	 * Spawns a CssPickDialog in order to browse and select a CSS properties item/value.
	 */
	protected void pickValue()
	{
		// A result of 0 from the picker counts as a confirmed selection. Any other result keeps
		// the current value.
		CssPickDialog picker = new CssPickDialog(store,getTrimmedText(),context);
		if(picker.result == 0)
		{
			valueField.setText(picker.getSelectedValue());
		}
	}
	
	/**
     * Saves the changes to the current LayoutComponent (and CSS Style)
     * 
     * @see DescriptionOwner
     */
    public void saveValue()
    {
    	String name = getTrimmedText();
    	// An empty value removes the property from set 15 instead of storing an empty name.
    	if(name == null || name.length() == 0)
    	{
    		((Frame2)context).appConfig.properties[15].remove(propertyName);
    		return;
    	}
    	// A style is created for any new name, so a stored property always names a tag in the
    	// registry.
    	if(!store.containsTag(name))
     	{
    		store.createTag(name);
     	}
     	/**
     	 * Save the CSS property with its style name
     	 */
    	((Frame2)context).appConfig.properties[15].setProperty(propertyName,name);
    }

}
