/*
 * Offers three views (normal, tree and list) in a combo box under a label, and forwards the chosen
 * index to the configuration's setGridSize. Changes reach onSelectionChanged through a listener on
 * the combo box value, so calls to select and selectNext from code also update the configuration.
 * The three view constants match the positions in VIEW_NAMES.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.Utility.ScreenConfiguration.Main.ScreenCommands;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

public class ViewSelector
{
	public static final int NORMAL = 0;
	public static final int TREE = 1;
	public static final int LIST = 2;
	private static final int VIEW_COUNT = 3;

	public static final String VIEW_NAMES[] = new String[] { "Normal", "Tree View", "List View" };

	private BorderPane pane = new BorderPane();
	private Label label = new Label("View Selector:");
	protected ObservableList<String> items = FXCollections.observableArrayList();
	public ComboBox<String> comboBox = new ComboBox<>(items);
	private ScreenCommands config;
	private int selectedIndex;

	public ViewSelector(ScreenCommands config)
	{
		this.config = config;
		comboBox.setFocusTraversable(false);

		pane.setStyle("-fx-background-color: linear-gradient(white, lightgrey);-fx-border-width: 2;-fx-border-radius: 4;-fx-border-color: grey;");

		pane.setTop(label);
		pane.setCenter(comboBox);
		pane.setMinSize(150, config.getMode());
		pane.setPrefSize(150, config.getMode());

		comboBox.setMinSize(146, config.getMode() / 2);
		comboBox.setPrefSize(146, config.getMode() / 2);

		for (int a = 0; a < VIEW_COUNT; a++)
		{
			items.add(VIEW_NAMES[a]);
		}

		comboBox.valueProperty().addListener(new ViewSelectorActionHandler(this));
	}

	public Node getNode()
	{
		return pane;
	}

	final void onSelectionChanged()
	{
		// A cleared selection gives -1, which is stored but not passed to the configuration.
		selectedIndex = comboBox.getSelectionModel().getSelectedIndex();
		if (selectedIndex < 0)
			return;

		config.setGridSize(selectedIndex);
	}

	public int getSelectedIndex2()
	{
		return selectedIndex;
	}

	/**
	 * An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public void select(int index)
	{
		selectedIndex = index;
		comboBox.getSelectionModel().select(VIEW_NAMES[index]);
	}

	/**
	 * Cycles through the views and wraps after the last one, so from LIST (2) it moves to NORMAL
	 * (0).
	 */
	public void selectNext()
	{
		selectedIndex++;
		if (selectedIndex >= VIEW_COUNT)
			selectedIndex = 0;

		select(selectedIndex);
	}

}
