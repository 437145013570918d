/*
 * Reflows a GridPanel when the width it observes changes. changed delegates to onWidthChanged,
 * which ignores the old and new values and calls relayoutCells, so the cells are recomputed from
 * the scroll pane's current width.
 */
package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class GridWidthListener implements ChangeListener<Number> {
    final GridPanel owner;
    GridWidthListener(GridPanel owner) {
        this.owner = owner;
    }

    public void onWidthChanged(ObservableValue<? extends Number> unusedObservableValue, Number oldValue, Number newValue) {
        owner.relayoutCells();
    }

    @Override
    public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
        onWidthChanged(observableValue, oldValue, newValue);
    }
}
