/*
 * Shows a utility window for editing a list of strings through a list view, an input field and
 * three buttons. setItems fills the visible items together with the parallel valueList, and
 * removeSelected removes from both. commitAndClose passes valueList to listener.itemsLoaded and
 * closes the window. The mode decides whether input is checked as a number and whether the add
 * button reads as a browse action.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.settings.menu.ListCallback;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class ListEditorDialog {
	
	private Stage    stage = new Stage();
	private Scene    scene;

	IniSettings settings;
	ScratchPad context;

	public static final int MODE_PLAIN = 0;
	public static final int MODE_NUMBER = 1;
	public static final int MODE_BROWSE = 2;
	
	public int mode;
	
	/**
	 * initUi runs after every field initializer, including those declared below, so the stage,
	 * root and buttons already exist. If initUi fails, the exception is printed and a partly built
	 * dialog is still returned.
	 */
	public ListEditorDialog(ScratchPad c) {
		context = c;
    	settings = (IniSettings) context.getState(21);
		try { initUi(); }
		catch(Exception e) {e.printStackTrace();}
	}

	/**
	 * In number mode, holds the last input text that passed validateInput.
	 */
	String validText = "";

    BorderPane root = new BorderPane();

    GridPane buttonBar = new GridPane();
    BorderPane bottomPane = new BorderPane();

    public ObservableList<String> items = FXCollections.observableArrayList();
    public ListView<String> listView = new ListView<>(items);
    
    ScrollPane scrollPane = new ScrollPane();
    TextField inputField = new TextField();

    Button addButton = new Button(new String("Add"));
    Button deleteButton = new Button(new String("Delete"));
    Button closeButton = new Button(new String("Close"));

    /* for selecting image files */
    FileChooser fileChooser;
    
    ListCallback listener = null;

    /**
     * Kept in step with items; this list, not items, is what the listener receives.
     */
    ArrayList<String> valueList = new ArrayList<>();
    
    private void initUi() {
    	mode = MODE_PLAIN;
    	
    	// The window opens at the top-left of the primary screen's usable area, at 30% of its
    	// size; 1920x1040 bounds give 576x312.
    	Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
    	stage.setX(bounds.getMinX());
    	stage.setY(bounds.getMinY());
    	
    	stage.setWidth(bounds.getWidth() * 0.3);
    	stage.setHeight(bounds.getHeight() * 0.3);
    	
		scene = new Scene(root);
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		
    	scrollPane.setContent(listView);
    	
    	root.setBottom(bottomPane);
    	scrollPane.setPrefSize(10000.0, 10000.0);
    	root.setCenter(scrollPane);
    	
    	bottomPane.setTop(inputField);
    	bottomPane.setCenter(buttonBar);

    	buttonBar.add(addButton, 0, 0);
    	buttonBar.add(deleteButton, 1, 0);
    	buttonBar.add(closeButton, 2, 0);

    	// The handler is set on the scene, so Escape and Enter work whichever control has focus.
    	scene.setOnKeyPressed(new EditorKeyHandler(this));
        
    	fileChooser = new FileChooser();

    	if(settings != null) {
    		String d = settings.properties[12].getProperty("DefaultDirectoryIcons");
    		
    		if(d != null && d.length() > 0) {
	    		File dir = new File(d);
	    		if(dir.exists())
	    			fileChooser.setInitialDirectory(dir);
    		}
    	}

        inputField.textProperty().addListener(new TextChangeHandler(this));
        addButton.setOnAction(new AddItemHandler(this));
        deleteButton.setOnAction(new RefreshHandler(this));
        closeButton.setOnAction(new RemoveItemHandler(this));
	}

	final void commitAndClose() {
	    // With no listener, Enter just closes the window.
	    if(listener != null)
	    	listener.itemsLoaded(this.valueList);
	    stage.close();
	}

	final void removeSelected() {
	    String s = listView.getSelectionModel().getSelectedItem();
	    if(s == null || s.length() == 0)
	    	return;

	    // The index is read before removal so the selection can move to the neighbouring row.
	    int i = listView.getSelectionModel().getSelectedIndex();
	    // Both lists remove the first entry equal to s.
	    valueList.remove(s);
	    items.remove(s);
	    
	    // adjust selected item
	    if(items.size() > 0) {
	    	// If [a,b,c] has c selected at index 2, removal leaves size 2, so index 1 (b) is
	    	// selected.
	    	if(i >= items.size())
	    		i = items.size() - 1;
		    listView.getSelectionModel().select(i);
	    }
	}

	public void setItems(ObservableList<String> o) {

	    // Both lists are cleared first, so repeated calls replace the contents rather than append.
	    this.items.clear();
	    valueList.clear();

	    // store in list for future commit
	    for(int i = 0; i < o.size(); i++) {
	    	valueList.add(o.get(i));
	    	items.add(o.get(i));
	    }

	    if(o.size() > 0)
	    	listView.getSelectionModel().select(0);
	}

	void validateInput() {
		// Plain and browse modes accept any input.
		if(this.mode != MODE_NUMBER)
			return;
		String s = inputField.getText();
		boolean error = false;
		try {
			Integer.parseInt(s);
		}
		catch(NumberFormatException e) {
			// Empty text counts as valid, so the field can be cleared; "" sets validText to "",
			// while "1x" is an error.
			if(s.compareTo("") == 0)
				error = false;
			else
				error = true;
		}
		if(error)
			Platform.runLater(new CaretUpdateTask(this));
		else
			validText = inputField.getText();
	}

	public void setMode(int mode) {
		this.mode = mode;
		
		// special treatment for browse mode
		if(this.mode == MODE_BROWSE) {
			// Only browse mode relabels the add button; the other modes keep "Add".
			addButton.setText("Browse Images...");
		}
	}
	public void onKeyPressed(KeyEvent event) {
		// Escape closes without calling the listener, so the edits are not handed back.
		if(event.getCode() == KeyCode.ESCAPE)
			stage.close();
		else if(event.getCode() == KeyCode.ENTER)
			commitAndClose();
	}

	public void showDialog() {
    	// showAndWait blocks the caller until the stage closes.
    	stage.showAndWait();
	}
}
