/*
 * Shows the components of one layout as a three-column table of name, type and description inside
 * a scroll pane, under a title label. Callers set the layout and then call refresh, which rebuilds
 * every row from the layout's panel list and selects the layout's selected panel. Table selection
 * flows back through a deferred listener into the layout's selected panel. Size changes of the
 * scroll pane resize the table to fit.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.BorderPane;

public class ListViewPane extends BorderPane
{
	private LayoutPanel layout = null;
	private ScrollPane scrollPane = new ScrollPane();
	private Label titleLabel = new Label();
	private ObservableList<ComponentRowModel> items = FXCollections.observableArrayList();
	private TableView<ComponentRowModel> tableView = new TableView<>(items);

	public ListViewPane()
	{
		titleLabel.setPrefWidth(10000);
		titleLabel.setPrefHeight(40);
		setTop(titleLabel);
		titleLabel.getStyleClass().add("LIST_VIEW_TITLE");

		scrollPane.setPrefSize(10000, 10000);
		scrollPane.getStyleClass().add("LIST_VIEW_SCROLL");
		setCenter(scrollPane);

		scrollPane.widthProperty().addListener(new ListViewWidthListener(this));
		scrollPane.heightProperty().addListener(new ListViewHeightListener(this));

		TableColumn<ComponentRowModel, String> nameCol = new TableColumn<>("Component Name");
		// PropertyValueFactory looks up the row's nameProperty() method by reflection, so each of
		// these strings must match a property method name in ComponentRowModel.
		nameCol.setCellValueFactory(new PropertyValueFactory<ComponentRowModel, String>("name"));
		tableView.getColumns().add(nameCol);

		TableColumn<ComponentRowModel, String> typeCol = new TableColumn<>("Component Type");
		typeCol.setCellValueFactory(new PropertyValueFactory<ComponentRowModel, String>("type"));
		tableView.getColumns().add(typeCol);

		TableColumn<ComponentRowModel, String> descCol = new TableColumn<>("Component Description");
		descCol.setCellValueFactory(new PropertyValueFactory<ComponentRowModel, String>("desc"));
		tableView.getColumns().add(descCol);

		scrollPane.setContent(tableView);
		tableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

	}

	protected void resizeTable()
	{
		// Keeps the table 5 pixels smaller than the scroll pane in each direction; for example, a
		// 400 by 300 scroll pane gives a 395 by 295 table.
		tableView.setPrefSize(scrollPane.getWidth() - 5, scrollPane.getHeight() - 5);
	}

	public void setLayout(LayoutPanel currentLayout)
	{
		this.layout = currentLayout;
	}

	public void refresh()
	{
		rebuildItems();
	}

	public void rebuildItems()
	{
		// Clearing first means a null layout leaves an empty table, while the title keeps its last
		// text.
		items.clear();
		if (layout == null)
			return;

		titleLabel.setText("List view of Layout: " + layout.name);

		for (int a = 0; a < layout.panels.size(); a++)
		{
			LayoutComponent comp = layout.panels.get(a);
			items.add(new ComponentRowModel(comp));
		}

		// The listener defers its work with Platform.runLater, so the layout sees the new
		// selection only after this change notification has finished.
		tableView.getSelectionModel().getSelectedIndices().addListener(new ListSelectionListener2(this));

		selectComponent(layout.getSelectedPanel());
	}

	/**
	 * Copies the table's selected row back to the layout; a negative index means no row is
	 * selected, for example after the items are cleared.
	 */
	final void onSelectionChanged()
	{
		if (layout == null)
			return;

		if (tableView.getSelectionModel().getSelectedIndex() < 0)
			return;

		ComponentRowModel item = tableView.getSelectionModel().getSelectedItem();

		layout.setSelectedPanel(item.component);
	}

	private ComponentRowModel findItem(LayoutComponent comp)
	{
		for (int a = 0; a < items.size(); a++)
			if (items.get(a).component.equals(comp))
				return items.get(a);
		return null;
	}

	/**
	 * Does nothing for a null component or for one not found among the rows, so the previous
	 * selection stays in place.
	 */
	public void selectComponent(LayoutComponent comp)
	{
		if (comp == null)
			return;

		ComponentRowModel item = findItem(comp);

		if (item != null)
			tableView.getSelectionModel().select(item);
	}
}
