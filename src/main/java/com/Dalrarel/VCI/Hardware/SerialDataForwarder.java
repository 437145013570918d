/*
 * Listener registered on the SerialDriver that hands each received char block unchanged to its
 * owner's onSerialData.
 */
package com.Dalrarel.VCI.Hardware;

class SerialDataForwarder implements CharListener {
    final SerialHardwareDriver owner;

    SerialDataForwarder(SerialHardwareDriver owner2) {
        this.owner = owner2;
    }

    @Override
    public void receiveChars(char[] buffer) {
        this.owner.onSerialData(buffer);
    }
}
