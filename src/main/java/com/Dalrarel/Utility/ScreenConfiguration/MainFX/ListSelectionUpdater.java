/*
 * Runnable queued by the list selection listener; when it runs, it tells that listener's list pane
 * to push its current table selection to the layout.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

class ListSelectionUpdater implements Runnable
{
	final ListSelectionListener2 listSelectionListener2;

	ListSelectionUpdater(ListSelectionListener2 listSelectionListener2)
	{
		this.listSelectionListener2 = listSelectionListener2;
	}

	@Override
	public void run()
	{
		listSelectionListener2.listViewPane.onSelectionChanged();
	}

}
