package com.Dalrarel.layout;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Bridges the pane's selected index property to TabPanel.onTabChanged.
 */
class SelectionListener implements ChangeListener {

    TabPanel owner;

    SelectionListener(TabPanel tp) {
        owner = tp;
    }

    // the owner is refreshed later on the FX thread
    public void onIndexChanged(ObservableValue observable, Number oldIndex, Number index) {
        // Old and new index are ignored; the owner rereads the selection when the task runs.
        Platform.runLater(new RefreshTask(this));
    }

    @Override
    public void changed(ObservableValue observable, Object oldValue, Object newValue) {
        onIndexChanged(observable, (Number) oldValue, (Number) newValue);
    }
}
