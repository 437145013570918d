/*
 * Shows a modal window listing the registry's top-level tag names, filtered as the user types, and
 * blocks inside the constructor until the window closes. Each change to the search text triggers a
 * rebuild of the list through a change listener. Save, ENTER and a list double-click set result to
 * 0 and close; Cancel and ESCAPE close and leave result at 1. Callers read result and
 * getSelectedValue after the constructor returns, because showAndWait only returns once the stage
 * has closed.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import com.Dalrarel.Kernel.entity.Frame2;

public class CssPickDialog
{
	Stage stage = new Stage();
	Scene scene;

	BorderPane layout = new BorderPane();
	ScrollPane scrollPane = new ScrollPane();	
	Button saveButton = new Button("Save Changes (ENTER)");
	Button cancelButton = new Button("Cancel Changes (ESCAPE)");
	/**
	 * Stays 1 unless closeWithoutSelection runs and sets it to 0; the caller checks it after the
	 * constructor returns to tell the two ways of closing apart.
	 */
	public int result = 1;
	
	FlowPane buttonBar = new FlowPane();
	
	TextField searchField = new TextField();
	ObservableList<String> items = FXCollections.observableArrayList();
    protected ListView<String> listView = new ListView<String>(items);
 
    /**
     * Unfiltered names from the registry; items is rebuilt from this list on every filter change,
     * so nothing is ever removed from it.
     */
    private ArrayList<String> allEntries;
    /**
     * Preselected on every refresh, not just the first, whenever it survives the filter.
     */
    private String initialSelection;
    
	public CssPickDialog(CssTagRegistry tagRegistry, String initial, Frame2 frame)
	{
		Screen scr = Screen.getPrimary();
		Rectangle2D bounds = scr.getVisualBounds();
		this.initialSelection = initial;
		
		this.scene = new Scene(this.layout);
			
		this.layout.setCenter(this.scrollPane);
		
		this.scrollPane.setContent(this.listView);
		this.listView.getStyleClass().add("DESIGN_STRING_LIST");
		
		this.stage.initStyle(StageStyle.UTILITY);

		this.stage.setScene(this.scene);
		// The DESIGN_* style classes added in this constructor take effect through this
		// stylesheet, whose path comes from the frame's path table.
		this.scene.getStylesheets().add(frame.pathNames.toFileUrl(frame.pathNames.getFilePath(30)));
		
		this.searchField.getStyleClass().add("DESIGN_TEXT_INPUT");
		
		// Application-modal, so the application's other windows take no input until this one
		// closes.
		this.stage.initModality(Modality.APPLICATION_MODAL);
		this.stage.setTitle("Acme Screen Configuration Uility::CSS Pick Tool");

		// The window is 60% of the primary screen's visible area and offset by 20% on each axis,
		// which centers it when that area starts at 0,0. For example, a 1920x1040 area gives a
		// 1152x624 window at (384, 208).
		this.stage.setWidth(bounds.getWidth() * 0.6);
		this.stage.setHeight(bounds.getHeight() * 0.60);

		this.stage.setX(bounds.getWidth() * 0.2);
		this.stage.setY(bounds.getHeight() * 0.2);
		
		this.searchField.textProperty().addListener(new SearchFieldListener(this));
				
		this.scene.setOnKeyPressed(new KeyPressHandler(this));
		
		this.saveButton.setOnAction(new SaveActionHandler(this));
		// Both buttons are skipped by focus traversal, so keyboard focus stays on the search field
		// or the list.
		this.saveButton.setFocusTraversable(false);
		
		this.cancelButton.setOnAction(new CancelActionHandler(this));
		this.cancelButton.setFocusTraversable(false);
		
		this.saveButton.getStyleClass().add("DESIGN_BUTTONS");
		this.cancelButton.getStyleClass().add("DESIGN_BUTTONS");		

		this.buttonBar.getChildren().addAll(this.saveButton, this.cancelButton);
		this.buttonBar.alignmentProperty().set(Pos.CENTER);
		
		this.layout.setBottom(this.buttonBar);
		this.layout.setTop(this.searchField);
		
		// Must be loaded before refreshList runs, because refreshList iterates this list.
		this.allEntries = tagRegistry.getTopLevelTags();
		
		this.listView.setOnMouseClicked(new DoubleClickHandler(this));
		
		refreshList();
		
		// The list is 30 narrower than the stage, for example 1122 for a 1152-wide stage.
		listView.setPrefWidth(this.stage.getWidth() - 30);
		
		// Blocks until the stage closes, so the constructor returns only after the user has
		// confirmed or cancelled.
		this.stage.showAndWait();	
	}
	

	/**
	 * Case-insensitive substring test of the entry against the trimmed search text. An empty or
	 * blank filter matches everything; otherwise a null or empty entry never matches. For example,
	 * the filter " but " matches "DESIGN_BUTTONS" because "BUT" occurs in it.
	 */
	private boolean matchesFilter(String entry)
	{
		String filter = this.searchField.getText();
	
		if (filter == null || filter.length() == 0)
		{
			return (true);
		}
		
		filter = filter.trim();
		
		// Catches a filter made only of spaces, which is empty once trimmed.
		if (filter == null || filter.length() == 0)
		{
			return (true);
		}
		
		if (entry == null || entry.length() == 0)
		{
			return (false);
		}
		
		String temp = entry.toUpperCase();
		filter = filter.toUpperCase();
		
		return (temp.contains(filter));
	}
 
    /**
     * Rebuilds items from allEntries in their original order. It then selects initialSelection if
     * that entry is still listed, otherwise the first item; when the filter leaves nothing, no
     * selection is made.
     */
    protected void refreshList() 
    {
       this.items.clear();

       for (int i = 0; i < this.allEntries.size(); i++)
       {
    	   if (matchesFilter(this.allEntries.get(i)) == true)
    	   {
    		   this.items.add(this.allEntries.get(i));
    	   }
       }
    	   
       if (this.items.size() > 0) 
       {
    	   if ((initialSelection != null) && (initialSelection.length() > 0) && (this.items.indexOf(initialSelection) >= 0))
    	   {
    		   this.listView.getSelectionModel().select(initialSelection);
    	   } 
    	   else 
    	   {
    		   this.listView.getSelectionModel().select(0);
    	   }
       }
    }
    
    /**
     * Sets result to 0 before closing; Save, ENTER and a list double-click all take this path.
     */
    protected void closeWithoutSelection() 
    {
       result = 0;
       this.stage.close();
    }
 
    /**
     * Returns an empty string when the filter leaves no entries. Otherwise it returns the list's
     * current selection, which refreshList sets whenever items is non-empty.
     */
    public String getSelectedValue() 
    {
       if ( this.items.size() == 0 ) 
       {
           return "";
       }
       return this.listView.getSelectionModel().getSelectedItem();
    }
 
    /**
     * ESCAPE closes and leaves result unchanged, while ENTER goes through closeWithoutSelection
     * and sets result to 0; other keys are ignored.
     */
    protected void handleKeyPress(KeyEvent keyEvent) 
    {
       if ( keyEvent.getCode() == KeyCode.ESCAPE ) 
       {
           this.stage.close();
       } 
       else if ( keyEvent.getCode() == KeyCode.ENTER ) 
       {
    	   this.closeWithoutSelection();
       }
    }
}
