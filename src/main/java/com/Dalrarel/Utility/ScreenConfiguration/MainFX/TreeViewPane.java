/*
 * Shows one layout's components as a tree of display names under a root item named after the
 * layout, inside a scroll pane that resizes the tree to fit. Rebuilding stores each new tree item
 * in its component's tag and stores the root in the display panel's tag, so each component's
 * parent item is read from its container's tag. Selection is matched by display-name text in both
 * directions, so two components with the same display name both resolve to the first match.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;

import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.BorderPane;

public class TreeViewPane extends BorderPane
{
	private LayoutPanel layout = null;
	private ScrollPane scrollPane = new ScrollPane();
	private Label titleLabel = new Label();
	private TreeItem<String> rootItem = new TreeItem<>();
	private TreeView<String> treeView;

	public TreeViewPane()
	{
		rootItem.setExpanded(true);
		treeView = new TreeView<>(rootItem);
		treeView.getStyleClass().add("TREE_VIEW_TREE");

		titleLabel.setPrefWidth(10000);
		titleLabel.setPrefHeight(40);
		setTop(titleLabel);
		titleLabel.getStyleClass().add("TREE_VIEW_TITLE");

		scrollPane.setPrefSize(10000, 10000);
		scrollPane.getStyleClass().add("TREE_VIEW_SCROLL");
		setCenter(scrollPane);

		scrollPane.setContent(treeView);
		scrollPane.widthProperty().addListener(new TreeViewWidthListener(this));
		scrollPane.heightProperty().addListener(new TreeViewHeightListener(this));
	}

	protected void resizeTree()
	{
		treeView.setPrefSize(scrollPane.getWidth() - 5, scrollPane.getHeight() - 5);
	}

	public void setLayout(LayoutPanel currentLayout)
	{
		this.layout = currentLayout;
	}

	private void rebuildTree()
	{
		rootItem.getChildren().clear();
		if (layout == null)
			return;

		titleLabel.setText("Tree view of Layout: " + layout.name);
		rootItem.setValue("Layout::" + layout.name);

		// Parents are found through container tags, so a container must come before its children
		// in the panel list, or the child reads a tag not yet set in this rebuild; a null tag
		// falls back to the root.
		layout.getDisplayPanel().tag = rootItem;

		for (int a = 0; a < layout.panels.size(); a++)
		{
			LayoutComponent comp = layout.panels.get(a);
			@SuppressWarnings("unchecked")
			TreeItem<String> parent = (TreeItem<String>) comp.state.container.tag;

			if (parent == null)
				parent = rootItem;

			addItem(comp, parent);
		}
		rootItem.setExpanded(true);

		treeView.getSelectionModel().selectedItemProperty().addListener(new TreeSelectionListener(this));

		selectComponent(layout.getSelectedPanel());
	}

	void selectItem(TreeItem<String> item)
	{
		if (item == null || layout == null)
			return;

		if (layout == null)
			return;

		for (int a = 0; a < layout.panels.size(); a++)
		{
			LayoutComponent comp = layout.panels.get(a);
			if (comp.getDisplayName(0).compareTo(item.getValue()) == 0)
			{
				layout.setSelectedPanel(comp);
				return;
			}
		}
	}

	private void addItem(LayoutComponent comp, TreeItem<String> parent)
	{
		TreeItem<String> item = new TreeItem<>();

		// Display name mode 0 is also the text that selectItem and selectComponent match on, so
		// all three calls must use the same argument.
		item.setValue(comp.getDisplayName(0));
		comp.tag = item;

		parent.getChildren().add(item);
		item.setExpanded(true);
	}

	/**
	 * Searches depth first, checking the given item before its children, and returns the first
	 * item whose text equals the name, or null.
	 */
	private TreeItem<String> findItem(TreeItem<String> parent, String name)
	{
		if (parent.getValue().compareTo(name) == 0)
			return parent;

		for (int a = 0; a < parent.getChildren().size(); a++)
		{
			TreeItem<String> s = findItem(parent.getChildren().get(a), name);
			if (s != null)
				return s;
		}
		return null;
	}

	/**
	 * Unlike the list pane, a null layout leaves the old tree in place, because the clear happens
	 * only inside rebuildTree.
	 */
	public void refresh()
	{
		if (layout == null)
			return;

		rebuildTree();
	}

	public void selectComponent(LayoutComponent comp)
	{
		if (comp == null)
			return;

		TreeItem<String> item = findItem(rootItem, comp.getDisplayName(0));

		if (item != null)
		{
			treeView.getSelectionModel().select(item);
		}
	}
}
