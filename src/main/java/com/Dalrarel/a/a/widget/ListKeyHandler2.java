/*
 * Forwards each key press it receives to the owning StringListControl's onKeyPressed handler.
 */
package com.Dalrarel.a.a.widget;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ListKeyHandler2 extends KeyAdapter
{
	final StringListControl owner;
	
	ListKeyHandler2 (StringListControl owner)
	{
		this.owner =owner;
	}
	
	@Override
	public void keyPressed(KeyEvent e)
		{
			owner.onKeyPressed(e);
		}
}
