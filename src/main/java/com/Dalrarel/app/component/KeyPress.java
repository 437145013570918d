/*
 * Records one key press as an integer code, together with the layout component it targets (which
 * may be null), built from either an AWT or a JavaFX key event.
 */
package com.Dalrarel.app.component;

import java.awt.event.KeyEvent;

public class KeyPress
{
	public ComponentDescriptor layoutItem = null;
	public int keyCode;
	
	public KeyPress(ComponentDescriptor descriptor, int keyCode)
	{
		layoutItem = descriptor;
		this.keyCode = keyCode;
	}
	
	public KeyPress(KeyEvent event)
	{
		this(null, event);
	}
	
	public KeyPress(ComponentDescriptor descriptor, KeyEvent event)
	{
		layoutItem = descriptor;
		// The typed character is preferred; a key with no character, such as an arrow, falls back
		// to the virtual key code.
		keyCode = event.getKeyChar();
		
		if(keyCode == KeyEvent.CHAR_UNDEFINED)
			keyCode = event.getKeyCode();
	}
	
	public KeyPress(javafx.scene.input.KeyEvent event)
	{
		this(null, event);
	}
	
	public KeyPress(ComponentDescriptor descriptor, javafx.scene.input.KeyEvent event)
	{
		keyCode = 0;
		layoutItem = descriptor;
		
		// A JavaFX event with an empty character string leaves the code at 0.
		String ch = event.getCharacter();
		if(ch.length() > 0)
			keyCode = (int)ch.charAt(0);
	}
}
