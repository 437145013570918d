/*
 * Forwards characters from the serial driver to the owning PrinterInterface's onReceive,
 * unchanged.
 */
package com.Dalrarel.Kernel.PrinterInterface;

import com.Dalrarel.VCI.Hardware.CharListener;

class SerialRxListener implements CharListener {

    final PrinterInterface owner;
    
    SerialRxListener(PrinterInterface owner) {
        this.owner = owner;
    }
    
    @Override
    public void receiveChars(char[] data) {
        owner.onReceive(data);
    }

}
