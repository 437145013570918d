/*
 * JavaFX counterpart of the Swing resize listener, watching the canvas region's width property.
 * Once the width is positive while a layout is pending and a handler is set, it sends the owner's
 * history event to the handler and clears pendingLayout.
 */
package com.Dalrarel.app.component;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.Region;

class WidthChangeListener
	implements ChangeListener<Number>
{
	final DesignPanel owner;
	
	
	WidthChangeListener(DesignPanel panel) {
		this.owner = panel;
	}
	
	
	public void onWidthChanged(ObservableValue<? extends Number> observablevalue, Number number, Number number1) {
		if (this.owner.handler != null && ((Region) this.owner.canvas.getFxNode()).getWidth() > 0.0D && this.owner.pendingLayout) {
			this.owner.handler.onEvent(this.owner.history);
			this.owner.pendingLayout = false;
		}	
	}
	
	
	@Override
	public void changed(ObservableValue<? extends Number> observablevalue, Number number, Number number1) {
		// The old and new values are passed along, but onWidthChanged reads the width from the
		// region itself.
		this.onWidthChanged(observablevalue, number, number1);
	}
}
