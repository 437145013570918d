package com.Dalrarel.graph.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Monitor for height changes in the panel so gauges can be resized
 *
 */
class PidListHeightListener implements ChangeListener<Number> {
    final PidListPanel listPanel;

    PidListHeightListener(PidListPanel panel) {
        this.listPanel = panel;
    }

    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // Row height is the scroll pane height minus 5, so each height change rebuilds the gauge
        // grid.
        this.listPanel.rebuildGauges();
    }
}
