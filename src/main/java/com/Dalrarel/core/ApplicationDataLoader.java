package com.Dalrarel.core;

class ApplicationDataLoader implements Runnable {

    final StateMachine handler;

    ApplicationDataLoader(StateMachine handler) {
        this.handler = handler;
    }

    //--------------------------------------------------------------------------

    @Override
    public void run() {
        handler.runLaterResultB = handler.secondaryState.loader.load(
            handler.machineId,
            handler.secondaryState.protocolData,
            handler.secondaryState.settings,
            handler.dataStore,
            handler.argumentList
        );
        handler.runLaterDoneB = true;
    }
}
