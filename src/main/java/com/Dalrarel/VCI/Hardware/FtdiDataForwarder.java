/*
 * Listener registered on the FTDI driver that hands each received char block unchanged to its
 * owner's onSerialData.
 */
package com.Dalrarel.VCI.Hardware;

class FtdiDataForwarder implements CharListener {
    final SerialHardwareDriver owner;

    FtdiDataForwarder(SerialHardwareDriver owner2) {
        this.owner = owner2;
    }

    @Override
    public void receiveChars(char[] buffer) {
        this.owner.onSerialData(buffer);
    }
}
