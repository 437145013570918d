/*
 * Resizes the list pane's table whenever the observed width changes; the new value is ignored, and
 * the pane reads its scroll pane's size instead.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ListViewWidthListener implements ChangeListener<Number>
{
	final ListViewPane listViewPane;

	ListViewWidthListener(ListViewPane listViewPane)
	{
		this.listViewPane = listViewPane;
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
	{
		listViewPane.resizeTable();
	}

}
