/*
 * Routes key presses in the component editor's scene to its onKeyPressed, where ESCAPE closes the
 * window.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class DialogKeyHandler2 implements EventHandler<KeyEvent> {

	final ComponentEditor dialog;
	DialogKeyHandler2(ComponentEditor dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void handle(KeyEvent event) {
		dialog.onKeyPressed(event);
	}
}
