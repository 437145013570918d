package com.Dalrarel.chart;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Monitor for width changes in the panel so label heights can be updated
 *
 */
class PanelWidthListener implements ChangeListener<Number> {
    final PidSliderWithLabels panel;

    PanelWidthListener(PidSliderWithLabels panel) {
        this.panel = panel;
    }

    /**
     * Any width change reruns updateLabelHeights, which does nothing while the pane height is
     * still 0.
     */
    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        this.panel.updateLabelHeights();
    }
}
