/*
 * Re-runs SplitFixPanel.layoutChildren whenever the pane's width changes, so the side strip keeps
 * its fixed size along its edge.
 */
package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class SplitFixWidthListener implements ChangeListener<Number> {
	final SplitFixPanel instance;

	SplitFixWidthListener(SplitFixPanel param) {
		this.instance = param;
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		this.instance.layoutChildren();
	}
}
