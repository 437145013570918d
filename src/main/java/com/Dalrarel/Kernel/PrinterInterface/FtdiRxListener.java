/*
 * Forwards characters from the FTDI driver to the owning PrinterInterface's onReceive, unchanged.
 */
package com.Dalrarel.Kernel.PrinterInterface;

import com.Dalrarel.VCI.Hardware.CharListener;

class FtdiRxListener implements CharListener {

    final PrinterInterface owner;

    FtdiRxListener(PrinterInterface owner) {
        this.owner = owner;
    }

    @Override public void receiveChars(char[] data) {
        owner.onReceive(data);
    }
}
