/*
 * On any change in the tree's selection, sends the owner's selectionKey event to its event
 * handler, if one is set.
 */
package com.Dalrarel.a.a.widget;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionHandler implements TreeSelectionListener
{
	final TreeWidget owner;
	
	TreeSelectionHandler(TreeWidget owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		if (owner.eventHandler != null)
			owner.eventHandler.onEvent(owner.selectionKey);
	}

}
