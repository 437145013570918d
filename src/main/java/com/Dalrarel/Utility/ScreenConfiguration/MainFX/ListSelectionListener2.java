/*
 * Listens to a table's selected indices and, on any change, defers the pane's selection sync to a
 * later pass of the JavaFX application thread through Platform.runLater.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;

class ListSelectionListener2 implements ListChangeListener<Integer>
{

	final ListViewPane listViewPane;

	ListSelectionListener2(ListViewPane listViewPane)
	{
		this.listViewPane = listViewPane;
	}

	@Override
	public void onChanged(javafx.collections.ListChangeListener.Change<? extends Integer> c)
	{
		Platform.runLater(new ListSelectionUpdater(this));
	}

}
