/*
 * Commits the owner's text on every caret movement by calling its commitText method.
 */
package com.Dalrarel.a.a.widget;

class CaretUpdateListener implements javax.swing.event.CaretListener
{
	final TextInputControl owner;
	
	CaretUpdateListener(TextInputControl owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void caretUpdate(javax.swing.event.CaretEvent e)
	{
		owner.commitText();
	}
}
