/*
 * Shows a titled combo box of three fixed mode names and keeps the chosen index in mode. Each
 * valid selection is passed on to the controller's setMode. Changes reach the controller through a
 * value listener, so both user picks and selectMode or nextMode calls from code end up in
 * onModeChanged.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class ModeSelector {

	public static final int PREVIEW = 0;
	public static final int EDIT_SCREEN = 1;
	public static final int ADD_COMPONENTS = 2;

	private static final int MODE_COUNT = 3;
	/**
	 * The index in this array equals the mode constant, so PREVIEW, EDIT_SCREEN and ADD_COMPONENTS
	 * map to the entries in order.
	 */
	public static final String[] MODE_NAMES = { "Preview", "Edit Screen", "Add New Components" };

	private BorderPane pane = new BorderPane();
	private Label titleLabel = new Label("Mode Selector:");
	protected ObservableList<String> items =
			FXCollections.observableArrayList();
	public ComboBox<String> modeBox = new ComboBox<String>(items);


	private ScreenCommands controller;


	private int mode;



	public ModeSelector(ScreenCommands controller) {
		this.controller = controller;
		modeBox.setFocusTraversable(false);
		pane.setStyle("-fx-background-color: linear-gradient(white, lightgrey);"+
				"-fx-border-width: 2;-fx-border-radius: 4;-fx-border-color: grey;");
		pane.setTop(titleLabel);
		pane.setCenter(modeBox);

		pane.setMinSize(150, controller.getMode());
		pane.setPrefSize(150, controller.getMode());
		modeBox.setMinSize(146, controller.getMode() / 2);
		modeBox.setPrefSize(146, controller.getMode() / 2);

		for (int i = 0; i < MODE_COUNT; i++) {
			items.add(MODE_NAMES[i]);
		}

		modeBox.valueProperty().addListener(new ModeChangeHandler(this));
	}

	public Node getNode() {
		return pane;
	}

	final void onModeChanged() {
		mode = modeBox.getSelectionModel().getSelectedIndex();
		// A cleared selection gives index -1; the field then holds -1, but the controller is not
		// told.
		if (mode < 0) return;
		controller.setMode(mode);
	}

	public int getSelectedMode() {
		return mode;
	}

	/**
	 * nextMode must be 0 to 2. Selecting changes the box value, which passes the mode on to the
	 * controller.
	 */
	public void selectMode(int nextMode) {
		mode = nextMode;
		// If this name is already selected, the value does not change and the controller is not
		// called again.
		modeBox.getSelectionModel().select(MODE_NAMES[mode]);
	}

	public void nextMode() {
		// Cycles 0, 1, 2 and back to 0; from 2 it becomes 3, which wraps to 0.
		mode++;
		if (mode >= MODE_COUNT)
			mode = 0;
		selectMode(mode);
	}

}
