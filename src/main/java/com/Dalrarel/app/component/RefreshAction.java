/*
 * Timer action that calls the owning collection's tickUpdate each time it fires; the collection
 * starts a Swing timer with it only when the host has a current module.
 */
package com.Dalrarel.app.component;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;
	
	final LayoutCollection owner;
	
	RefreshAction(LayoutCollection ref)
	{
		super();
		owner = ref;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.tickUpdate();
	}
}
