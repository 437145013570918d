/*
 * Relays each list selection change to the owning StringListControl, which publishes the selected
 * item and fires its select event.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler2 implements ListSelectionListener
{
	final StringListControl owner;
	
	ListSelectionHandler2 (StringListControl owner)
	{
		this.owner =owner;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		owner.handleSelectionChange(e);
	}
	
}
