/*
 * Forwards each change of the tree's selected item to the tree pane, which matches the item's text
 * against component display names; a cleared selection arrives as null and is ignored there.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.TreeItem;

class TreeSelectionListener implements ChangeListener<TreeItem<String>>
{
	final TreeViewPane treeViewPane;

	TreeSelectionListener(TreeViewPane treeViewPane)
	{
		this.treeViewPane = treeViewPane;
	}

	@Override
	public void changed(ObservableValue<? extends TreeItem<String>> observable, TreeItem<String> oldValue,
			TreeItem<String> newValue)
	{
		treeViewPane.selectItem(newValue);
	}

}
