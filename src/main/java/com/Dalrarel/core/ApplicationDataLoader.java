/*
 * Runnable that runs the secondary state's attachment with the handler's machine id, state number,
 * data node, store and arguments, then stores the result on the handler.
 */
package com.Dalrarel.core;

class ApplicationDataLoader implements Runnable {

    final StateMachine handler;

    ApplicationDataLoader(StateMachine handler) {
        this.handler = handler;
    }

    //--------------------------------------------------------------------------

    @Override
    public void run() {
        handler.runLaterResultB = handler.secondaryState.attachment.execute(
            handler.machineId,
            handler.secondaryState.stateNumber,
            handler.secondaryState.dataNode,
            handler.dataStore,
            handler.argumentList
        );
        // The done flag is set only after the result is stored, so a caller that sees the flag
        // finds the result already in place.
        handler.runLaterDoneB = true;
    }
}
