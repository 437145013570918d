/*
 * Forwards each key pressed in the dialog's scene to handleKeyPress, which acts only on ESCAPE and
 * ENTER.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class KeyPressHandler implements EventHandler<KeyEvent>
{
	final CssPickDialog dialog;
	
	KeyPressHandler(CssPickDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void handle(KeyEvent key) 
	{
		this.dialog.handleKeyPress(key);
	}

}
