/*
 * Passes every key press on the tree to the owning TreeWidget's onKeyPressed.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TreeKeyHandler extends KeyAdapter
{
	
	final TreeWidget owner;
	
	TreeKeyHandler(TreeWidget owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void keyPressed(KeyEvent e)
	{
		owner.onKeyPressed(e);
	}
	
}
