/*
 * Recomputes the scroll panel's box size whenever the observed height changes; the old and new
 * values are ignored.
 */
package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class HeightResizeListener implements ChangeListener<Number> {
    HeightResizeListener(VerticalScrollPanel owner){this.owner=owner;}
	final VerticalScrollPanel owner;

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		owner.updateBoxSize();

	}
}
