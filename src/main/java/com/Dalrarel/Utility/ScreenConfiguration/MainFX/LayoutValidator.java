package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.Kernel.entity.Frame2;

import java.util.ArrayList;

import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

// =================================================
/**
 * Component CSS Editor.
 * Allows editing of the CSS properties of the active LayoutComponent,
 * one row per property.
 * @see CssPropertyRow
 */
public class LayoutValidator
{

	/** the dialog window */
	Stage stage = new Stage();
	/** the container for the dialog */
	Scene scene;
	/** the main container */
	BorderPane root = new BorderPane();
	/** the scroll pane that will hold component CSS panels*/
	ScrollPane scrollPane = new ScrollPane();
	/** a button to trigger saving of changes */
	Button saveButton = new Button("Save Changes (ENTER)");
	/** a button to trigger discarding of changes */
	Button cancelButton = new Button("Cancel Changes (ESCAPE)");
	/** button bar for dialog command buttons */
	FlowPane buttonBar = new FlowPane();
	/** the box holding the property rows */
	VBox rowBox = new VBox();
	/** flag indicating whether the dialog is still active */
	public int active = 1;
	/** the active layout */
	private LayoutComponent context;
	/** Active registry */
	private CssTagRegistry store;	
	/**
	 * Contructs the CSS editor
	 * @param context the active LayoutComponent
	 */
	public LayoutValidator(LayoutComponent context)
	{
		this.context = context;
		/** init fields   */
		Rectangle2D db = Screen.getPrimary().getVisualBounds();
		// A single registry per dialog is shared by all rows, so styles they create are saved
		// together.
		store = new CssTagRegistry(context);
		scene = new Scene(root);
		scene.getStylesheets().add(((Frame2)context).pathNames.toFileUrl(((Frame2)context).pathNames.getFilePath(30)));

		root.setCenter(scrollPane);		
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		/** build a descriptive title based on current selection */
		stage.setTitle("Acme Screen Configuration Uility::Component CSS Editor::"+context.getDisplayName(0));
		// The same 80% size with 10% offset as the style editor, so the dialog is centred on the
		// primary screen.
		stage.setWidth(db.getWidth() * 0.8);
		stage.setHeight(db.getHeight() * 0.8);
		stage.setX(db.getWidth() * 0.10);
		stage.setY(db.getHeight() * 0.10);
		
		/** add event handlers   */
		scene.setOnKeyPressed(new ComponentCssKeyHandler(this));
		
		// Loads property set 15. It is paired with saveFile(15) in saveAll.
		((Frame2)context).appConfig.loadFile(15);
		saveButton.setOnAction(new ParentActionHandler(this));
		saveButton.getStyleClass().add("DESIGN_BUTTONS");
		
		cancelButton.setOnAction(new CloseWindowHandler(this));
		cancelButton.getStyleClass().add("DESIGN_BUTTONS");
		
		buttonBar.getChildren().addAll(new Node[]{saveButton, cancelButton});
		buttonBar.alignmentProperty().set(Pos.CENTER);
		root.setBottom(buttonBar);

		/**
		 * use layout component to extract names of CSS properties
		 */
		buildRows(context.state.structure.findNames(context));
		stage.showAndWait();
		// This runs after the dialog closes by any route, saving or cancelling.
		store.save();
	}
	
	/**
	 * Creates the rows (CSS property rows)
	 * @param properties the property names to edit
	 */
	private void buildRows(ArrayList<String> properties)
	{
	    if(properties.size()==0)
	    {
	        // With no properties there are no rows, so saveAll finds nothing to save.
	        scrollPane.setContent(new Label("No CSS properties are available for this component.\r\nPlease contact ACME Test System software department if you feel that this is an error."));
	        return;
	    }
	    scrollPane.setContent(rowBox);
		for(int i = 0; i < properties.size(); i++)
		{
		    CssPropertyRow row = new CssPropertyRow(context, properties.get(i), store);
			// Rows are 30 pixels narrower than the stage. For example, a 1536-wide stage gives
			// 1506-wide rows.
			row.setPrefWidth(stage.getWidth() - 30);
			rowBox.getChildren().add(row);
		}
	}
    
	/**
	 * Saves changes from all rows
	 */
	protected void saveAll()
	{
		if(rowBox.getChildren().size()==0)
		{
		    /**  no rows to save   */
			return;
		}
		
	    CssPropertyRow row;
	    for(int i = 0; i < rowBox.getChildren().size(); i++)
		{
	        // Only CssPropertyRow instances are ever added to rowBox, so the cast holds.
	        row = (CssPropertyRow)rowBox.getChildren().get(i);
	        row.saveValue();
		}
	    
	    /** close properties for the component  */
	    ((Frame2)context).appConfig.saveFile(15);
	    
	    /** save the CSS registry   */
	    store.save();

	    /** close the dialog window   */
	    stage.close();
	    active = 0;
	}
	
	/**
	 * Handles keyboard events
	 * @param event key code
	 */
	protected void handleKeyPress(KeyEvent event)
    {
		if(event.getCode() == KeyCode.ESCAPE)
		{
			stage.close();
		}
		else if(event.getCode() == KeyCode.ENTER) 
		{
		    saveAll();
		}		 
	}
}
