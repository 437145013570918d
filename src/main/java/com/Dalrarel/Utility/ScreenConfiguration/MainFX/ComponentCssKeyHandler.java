/*
 * Forwards each key press in the component CSS editor's scene to that editor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

// =================================================
/** 
 * Key handler for the component CSS editor
 */
class ComponentCssKeyHandler implements EventHandler<KeyEvent>
{
	final LayoutValidator editor;
	ComponentCssKeyHandler(LayoutValidator editor) { this.editor = editor; }
	@Override 
	public void handle(KeyEvent event) 
	{
		// Escape only closes the dialog; Enter saves every row, then closes it.
		editor.handleKeyPress(event);
	}
}
