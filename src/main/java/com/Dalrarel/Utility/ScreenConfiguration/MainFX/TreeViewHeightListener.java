/*
 * Resizes the tree pane's tree whenever the observed height changes; the new value is ignored, and
 * the pane reads its scroll pane's size instead.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class TreeViewHeightListener implements ChangeListener<Number>
{
	final TreeViewPane treeViewPane;

	TreeViewHeightListener(TreeViewPane treeViewPane)
	{
		this.treeViewPane = treeViewPane;
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
	{
		treeViewPane.resizeTree();
	}

}
