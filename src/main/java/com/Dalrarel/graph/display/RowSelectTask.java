/*
 * Queued with Platform.runLater after a freeze table refresh, it reselects in the main table the
 * row that getSelectedIndex(1) returns.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.control.ComponentGroup;

class RowSelectTask implements Runnable {
    final FreezeDataTable parent;

    RowSelectTask(FreezeDataTable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        ((ComponentGroup) parent.mainTable).selectRow(((ComponentGroup) parent.mainTable).getSelectedIndex(1));
    }
}
