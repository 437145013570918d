/*
 * Accepts TCP connections and closes each unread; the first connection alone makes a new thread
 * call the controller's shutdown.
 */
package com.Dalrarel.VCI;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP server thread that listens on port 110 and starts a StartupThread
 * on the first client connection.
 */

class ServerListenerThread extends Thread {
    public static final int PORT = 110;

    private PowerManagedVci controller;
    private boolean started = false;
    public boolean stopRequested = false;

    Socket client;

    public ServerListenerThread(PowerManagedVci controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            // A backlog of 1 queues one pending client, and a bind or accept failure ends the
            // thread in the empty catch.
            ServerSocket serverSocket = new ServerSocket(PORT, 1);

            // The flag is read only after accept returns, so a stop request waits for the next
            // connection.
            while(!this.stopRequested) {
                this.client = serverSocket.accept();
                if(!this.started) {
                    this.started = true;
                    (new StartupThread(this.controller)).start();
                }
                this.client.close();
            }

            serverSocket.close();
        } catch (IOException e) {
        }
    }
}
