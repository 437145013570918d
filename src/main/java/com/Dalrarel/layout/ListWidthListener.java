/*
 * Reflows a ListPanel when the width it observes changes. changed delegates to onWidthChanged,
 * which ignores the old and new values and calls relayoutItems, so item widths and centering
 * follow the scroll pane's current width.
 */
package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ListWidthListener implements ChangeListener<Number> {
    final ListPanel owner;
    ListWidthListener(ListPanel owner) {
        this.owner = owner;
    }

    public void onWidthChanged(ObservableValue<? extends Number> unusedObservableValue, Number oldValue, Number newValue) {
        owner.relayoutItems();
    }

    @Override
    public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
        onWidthChanged(observableValue, oldValue, newValue);
    }
}
