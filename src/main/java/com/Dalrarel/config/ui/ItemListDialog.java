/*
 * Utility window holding a scrollable column of combo boxes, each offering every name of the
 * current option, with Add, Delete and Close buttons below. setOption must be called before boxes
 * are added, because each box is filled from those names. Boxes are appended by addBox or
 * addBoxWithSelection and removed newest first. Close collects each box's selection, in order, for
 * listener.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.ResultListener;

import java.util.ArrayList;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Dynamic list of combo boxes
 * Used to edit a string list delimited by ASCII start of heading.
 * Used by <code> ComboListOption </code>.
 */
public class ItemListDialog {
	private Stage stage;
	private Scene scene;

	BorderPane root = new BorderPane();
	GridPane buttonBar = new GridPane();
	VBox listBox = new VBox();
	ScrollPane scrollPane = new ScrollPane();

	Button addButton = new Button(new String("Add"));
	Button deleteButton = new Button(new String("Delete"));
	Button closeButton = new Button(new String("Close"));
	
	ComboBox<String> lastBox = null;
	/**
	 * boxes and itemLists grow and shrink together, one entry per box on screen.
	 */
	ArrayList<ComboBox<String>> boxes = new ArrayList<ComboBox<String>>();
	ObservableList<String> lastItems = null;
	ArrayList<ObservableList<String>> itemLists = new ArrayList<ObservableList<String>>();
	
	/**
	 * Receives the selections on Close, so it must be set before the dialog is closed that way.
	 */
	ResultListener listener = null;

	public ItemListDialog() {
		stage = new Stage();
		// Any exception while building the layout is printed, not rethrown.
		try {
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void buildLayout() {
		scrollPane.setContent(listBox);
		
		// Opens at the top-left of the primary screen's usable area, at 30% of its width and
		// height; a 1920 by 1040 area gives 576 by 312.
		Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
		stage.setX(bounds.getMinX());
		stage.setY(bounds.getMinY());
		stage.setWidth(bounds.getWidth() * 0.3);
		stage.setHeight(bounds.getHeight() * 0.3);
		
		scene = new Scene(root);
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		
		index = DEFAULT_VALUE;
		
		root.setBottom(buttonBar);
		scrollPane.setPrefSize(10000, 10000);
		root.setCenter(scrollPane);
		
		buttonBar.setPrefSize(10000, 30);
		buttonBar.add(addButton, 0, 0);
		buttonBar.add(deleteButton, 1, 0);
		buttonBar.add(closeButton, 2, 0);
		
		addButton.setOnAction(new DialogAddHandler(this));
		deleteButton.setOnAction(new DialogDeleteHandler(this));
		closeButton.setOnAction(new DialogCloseHandler(this));
	}
	
	final void commitAndClose() {
		ArrayList<String> results = new ArrayList<String>();
		for(int i = 0; i < boxes.size(); i++) {
			// A box with nothing selected contributes null, so result positions still line up with
			// the boxes.
			results.add(boxes.get(i).getSelectionModel().getSelectedItem());
		}
		listener.onResult(results);
		stage.close();
	}
	
	public void show() {
		// Blocks the caller until the stage is closed.
		stage.showAndWait();
	}
	
	final void removeLastBox() {
		if(boxes.size() == 0) return;
		ComboBox<String> last = boxes.get(boxes.size() - 1);
		boxes.remove(boxes.size() - 1);
		// Both lists drop their last entry so they stay the same length as the boxes shown.
		itemLists.remove(itemLists.size() - 1);
		listBox.getChildren().remove(last);
	}
	
	final void addBox() {
		ObservableList<String> items = FXCollections.observableArrayList();
		ComboBox<String> box = new ComboBox<String>(items);
		boxes.add(box);
		itemLists.add(items);
		for(int i = 0; option.valueNames != null && i < option.valueNames.length; i++) {
			items.add(option.valueNames[i]);
		}
		// Starts on the first name; with no names the box stays empty and reports null on Close.
		if(items.size() > 0) box.getSelectionModel().select(0);
		listBox.getChildren().add(box);
	}
	
	public void addBoxWithSelection(String arg) {
		ObservableList<String> items = FXCollections.observableArrayList();
		ComboBox<String> box = new ComboBox<String>(items);
		boxes.add(box);
		itemLists.add(items);
		for(int i = 0; option.valueNames != null && i < option.valueNames.length; i++) {
			items.add(option.valueNames[i]);
		}
		// Unlike addBox, the box starts on the given item instead of the first name.
		if(items.size() > 0) box.getSelectionModel().select(arg);
		listBox.getChildren().add(box);
	}
	
	public void setOption(OptionItem arg) {
		option = arg;
	}
	public int index;
	OptionItem option;
	public static final int DEFAULT_VALUE = 0;
}
