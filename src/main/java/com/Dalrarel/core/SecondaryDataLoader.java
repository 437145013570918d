/*
 * Runnable that stores the handler's current cleanup state, then sets the done flag, so the result
 * is in place first.
 */
package com.Dalrarel.core;

class SecondaryDataLoader implements Runnable {

    final StateMachine handler;

    SecondaryDataLoader(StateMachine handler) {
        this.handler = handler;
    }

    //--------------------------------------------------------------------------

    @Override
    public void run() {
        handler.runLaterResultC = handler.currentCleanup.getState();
        handler.runLaterDoneC = true;
    }
}
