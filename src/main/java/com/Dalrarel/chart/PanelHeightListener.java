package com.Dalrarel.chart;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Monitor for height changes in the panel so label heights can be updated
 *
 */
class PanelHeightListener implements ChangeListener<Number> {
    final PidSliderWithLabels panel;

    PanelHeightListener(PidSliderWithLabels panel) {
        this.panel = panel;
    }

    @Override
    public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // Label heights are percentages of the pane height, so each height change recomputes them.
        this.panel.updateLabelHeights();
    }
}
