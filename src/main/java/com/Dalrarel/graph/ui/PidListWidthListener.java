package com.Dalrarel.graph.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Monitor for width changes in the panel so gauges can be resized
 *
 */
class PidListWidthListener implements ChangeListener<Number> {
	final PidListPanel listPanel;

	PidListWidthListener(PidListPanel panel) {
		this.listPanel = panel;
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		// Each width change rebuilds the whole gauge grid, since row widths come from the scroll
		// pane width minus 50.
		this.listPanel.rebuildGauges();
	}
}
