/*
 * Calls the controller's shutdownApp(false) on its own thread, apart from the accept loop.
 */
package com.Dalrarel.VCI;

class StartupThread extends Thread {
    private PowerManagedVci vci;

    public StartupThread(PowerManagedVci vci) {
        this.vci = vci;
    }

    @Override
    public void run() {
        this.vci.shutdownApp(false);
    }
}
