/*
 * Refreshes a CustomPidsAvailablePanel's list UI; that panel queues this task with invokeLater
 * after replacing its items.
 */
package com.Dalrarel.a.a.title;

class PidListRepaintTask implements Runnable {
    final CustomPidsAvailablePanel owner;

    PidListRepaintTask(CustomPidsAvailablePanel v) {
        this.owner = v;
    }

    @Override
    public void run() {
        this.owner.list.updateUI();
    }
}
