/*
 * Shows a titled combo box listing the names from a layout panel's panels list, and selects the
 * picked name on that screen through selectPanel. showLayout refills the list only when its names
 * differ from screen.panels. While refilling, it sets ready to 0 so applySelection ignores the
 * events this raises, until a ReadyResetRunnable queued with Platform.runLater restores the flag.
 * Clicks, and picks that are handled, first switch the mode selector to edit-screen mode.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class InfoPanel {

	private BorderPane pane = new BorderPane();
	private Label titleLabel = new Label("Component Selector:");
	protected ObservableList<String> items =
			FXCollections.observableArrayList();
	public ComboBox<String> componentBox = new ComboBox<String>(items);
	// 0 while the items are being repopulated, so selection events are ignored
	int ready = 1;
	
	private LayoutPanel screen = null;
	
	private ModeSelector modeSelector;

	public InfoPanel(ModeSelector modeSelector, ScreenCommands controller) {
		this.modeSelector = modeSelector;
		
		
		componentBox.setFocusTraversable(false);
		pane.setStyle(
				"-fx-background-color: linear-gradient(white, lightgrey);"+
						"-fx-border-width: 2;-fx-border-radius: 4;-fx-border-color: grey;");
		pane.setTop(titleLabel);
		
		pane.setCenter(componentBox);
		
		componentBox.setPrefWidth(10000);
		pane.setMinSize(150, controller.getMode());
		pane.setPrefSize(150, controller.getMode());
		
		
		componentBox.setOnAction(new ApplySelectionHandler(this));
		componentBox.setOnMouseClicked(new EditModeClickHandler(this));
	}

	public Node getNode() {
		return pane;
	}
	
	public void showComponent(LayoutComponent selectedContainer) {
		if (selectedContainer == null)
			return;
		String selected = componentBox.getSelectionModel().getSelectedItem();
		// A compareTo result of 0 means the same name, so a box already showing this component is
		// left as it is.
		if (selected != null && 
				selected.compareTo(selectedContainer.state.name)==0) return;
		componentBox.getSelectionModel().select(selectedContainer.state.name);
	}

	
	final void applySelection()
	{
		// Ignores events raised while showLayout repopulates the items, and events that arrive
		// before any screen is set.
		if (ready == 0)return;
		if (screen == null)return;

		ensureEditMode();
		screen.selectPanel(componentBox.getSelectionModel().getSelectedItem());
	}
	
	
	/**
	 * True only when the list holds the same names in the same order as screen.panels; screen must
	 * already be set.
	 */
	private boolean itemsMatchScreen() {
		if (items.size() != screen.panels.size())return false;
		for(int i=0; i<screen.panels.size(); i++)
		{
			if (items.get(i).compareTo(screen.panels.get(i).state.name) != 0)
			{
				return false;
			}
		}
		return true;
	}

	public void showLayout(LayoutPanel screen) {
		this.screen = screen;
		if (itemsMatchScreen())return;
		// Clearing and refilling change the box selection and fire actions; ready at 0 makes
		// applySelection drop them.
		ready = 0;
		items.clear();
		for( int i=0; i<screen.panels.size(); i++)
		{
			items.add(screen.panels.get(i).state.name);
		}
		// Ready returns to 1 on a later FX turn, after the synchronous events from clear and add
		// have passed.
		Platform.runLater(new ReadyResetRunnable(this));
	}


	final void ensureEditMode() {
		if (modeSelector.getSelectedMode() != ModeSelector.EDIT_SCREEN)
		{
			modeSelector.selectMode(ModeSelector.EDIT_SCREEN);
		}
	}
}
