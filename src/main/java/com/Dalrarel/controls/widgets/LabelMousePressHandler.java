/*
 * Forwards each mouse press on a TextLabel's inner JavaFX label to its dispatchAwtClick; installed
 * by onLoad only in touch mode.
 */
package com.Dalrarel.controls.widgets;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

class LabelMousePressHandler implements EventHandler<MouseEvent> {

	final TextLabel label;
	
	LabelMousePressHandler(TextLabel label) {
		this.label = label;
	}

	public void onPressed(MouseEvent me) {

		label.dispatchAwtClick(me);
	}

	@Override
	public void handle(MouseEvent me) {

		onPressed(me);
		
	}

}
