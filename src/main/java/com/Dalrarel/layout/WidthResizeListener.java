/*
 * Recomputes the scroll panel's box size whenever the observed width changes; the old and new
 * values are ignored.
 */
package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class WidthResizeListener implements ChangeListener<Number> {
    WidthResizeListener(VerticalScrollPanel owner){this.owner=owner;}
	final VerticalScrollPanel owner;

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		owner.updateBoxSize();

	}
}
