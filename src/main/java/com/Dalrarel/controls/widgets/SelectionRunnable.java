/*
 * A queued task that reaches the list input through the listener that created it and calls its
 * onSelectionChanged.
 */
package com.Dalrarel.controls.widgets;

class SelectionRunnable implements Runnable
{
final ListSelectionListener2 owner;
	
	SelectionRunnable(ListSelectionListener2 listSelectionListener2) {
	this.owner = listSelectionListener2;
	}

	@Override
	public void run()
	{
		owner.owner.onSelectionChanged();
	}
}
