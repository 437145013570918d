/*
 * Shows a modal, filterable list of CSS names taken from a CssTagRegistry and lets the user
 * confirm one. The constructor builds the window and then blocks in showAndWait, so when it
 * returns the caller can read result and getSelectedValue. Typing in the search field triggers
 * refreshList through SearchTextListener, which rebuilds the visible items from allItems. Enter,
 * the OK button or a double click call confirm, which sets result to 0 and closes. Escape or
 * Cancel close the window with result still 1.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Kernel.entity.Frame2;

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

public class CssItemDialog 
{		
	Stage stage = new Stage();
	Scene scene;

	BorderPane root = new BorderPane();
	ScrollPane scrollPane = new ScrollPane();

	Button okButton = new Button("OK (ENTER)");
	Button cancelButton = new Button("Cancel (ESCAPE)");
	
	// Set to 0 once the selection is confirmed
	public int result = 1;

	FlowPane buttonPane = new FlowPane();

	TextField searchField = new TextField();
	/**
	 * The filtered subset shown by the list; allItems keeps the full source that each refresh
	 * filters again.
	 */
	ObservableList<String> items = FXCollections.observableArrayList();
	protected ListView<String> list = new ListView<String>(items);
	private String[] allItems;

	public CssItemDialog(Frame2 context)
	{
		CssTagRegistry registry = new CssTagRegistry(context);

		Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
		scene = new Scene(root);

		root.setCenter(scrollPane);
		scrollPane.setContent(list);
		list.getStyleClass().add("DESIGN_STRING_LIST");

		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);

		scene.getStylesheets().add(context.pathNames.toFileUrl(context.pathNames.getFilePath(30)));
		searchField.getStyleClass().add("DESIGN_TEXT_INPUT");

		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("Northwind Screen Configuration Uility::CSS Item Tool");

		// The window takes 60% of each dimension with 20% offsets, so on 1920×1080 bounds it is
		// 1152×648 at (384, 216).
		stage.setWidth(screenBounds.getWidth()*0.6);
		stage.setHeight(screenBounds.getHeight()*0.6);
		stage.setX(screenBounds.getWidth()*0.2);
		stage.setY(screenBounds.getHeight()*0.2);

		searchField.textProperty().addListener(new SearchTextListener(this));
		scene.setOnKeyPressed(new CssDialogKeyHandler(this));

		okButton.setOnAction(new OkButtonHandler(this));
		// Neither button takes focus by keyboard traversal, so Tab moves only between the search
		// field and the list.
		okButton.setFocusTraversable(false);

		cancelButton.setOnAction(new CancelButtonHandler(this));  
		cancelButton.setFocusTraversable(false);

		okButton.getStyleClass().add("DESIGN_BUTTONS");
		cancelButton.getStyleClass().add("DESIGN_BUTTONS");

		buttonPane.getChildren().addAll(okButton,cancelButton);
		buttonPane.alignmentProperty().set(Pos.CENTER);

		root.setBottom(buttonPane);
		root.setTop(searchField);

		// allItems must be filled before refreshList runs just below.
		allItems = registry.getDashNames();

		list.setOnMouseClicked(new ListDoubleClickHandler(this));

		refreshList();

		// Uses the stage width set above, e.g. 1152 - 30 = 1122 for 1920-wide bounds.
		list.setPrefWidth(stage.getWidth()-30);

		// Blocks until the window closes, so the constructor returns only after confirm, Cancel or
		// Escape.
		stage.showAndWait();
	}

	private boolean matchesFilter(String text)
	{
		String param = searchField.getText();

		// A null, empty or whitespace-only search matches everything, empty names included;
		// otherwise the search is trimmed first.
		if (param==null||param.length()==0) return true;
		param = param.trim();
		if (param.length()==0) return true;
		if ((text==null)||(text.length()==0)) return false;

		// Case-insensitive substring test: the search " col " becomes "COL" and matches
		// "background-color".
		return text.toUpperCase().contains(param.toUpperCase());        
	}

	/**
	 * Rebuilds the visible list, dropping null and empty names and any name equal to the previous
	 * kept one. Duplicates are removed only when adjacent, so {"a","a","b","a"} yields a, b, a
	 * before filtering.
	 */
	protected void refreshList()
	{
		items.clear();
		String lastValue=null;

		for (int i=0;i<allItems.length;i++)
		{
			if ((allItems[i]!=null)&&(allItems[i].length()!=0))
			{
				if (lastValue==null||lastValue.compareTo(allItems[i])!=0)
				{
					// lastValue is updated before the filter test, so duplicate removal does not
					// depend on the current search.
					lastValue = allItems[i];
					if (matchesFilter(allItems[i])) items.add(allItems[i]);
				}
			}
		}

		// Selecting the first match lets Enter confirm without a click; an empty result leaves
		// nothing selected.
		if (items.size()>0) list.getSelectionModel().select(0);
	}
	
	protected void confirm()
	{
		result = 0;
		stage.close();
	}
	
	/**
	 * Returns "" when the filter left no items, otherwise the list's current selection.
	 */
	public String getSelectedValue()
	{
		if (items.size()==0) return "";
		return list.getSelectionModel().getSelectedItem();
	}

	protected void onKeyPressed(KeyEvent event)
	{
		// Only Escape and Enter are handled; every other key is ignored here.
		if (event.getCode()==KeyCode.ESCAPE)
		{
			stage.close();			
		}
		else if (event.getCode()==KeyCode.ENTER)
		{
			confirm();
		}
	}
}
