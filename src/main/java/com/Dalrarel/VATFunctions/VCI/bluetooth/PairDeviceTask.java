/*
 * Runs openDevice for PairDeviceByName on the JavaFX thread, storing result before setting done.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class PairDeviceTask implements Runnable
{
final PairDeviceByName owner;

PairDeviceTask(PairDeviceByName owner)
{
  this.owner = owner;
}

@Override
public void run()
{
    owner.result = owner.chip.openDevice(owner.deviceName);
    owner.done = true;
}
}
