/*
 * Runs readList for VciCount on the JavaFX thread, passing bit 0 of options as its flag.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class VciCountTask implements Runnable
{
final VciCount owner;

VciCountTask(VciCount owner)
{
  this.owner = owner;
}

@Override
public void run()
{
    try
    {
      owner.vciCount = owner.chip.readList((owner.options & 1) > 0, owner.deviceFilter, (int)owner.timeoutMs, owner.vciNames, owner.vciAddresses);
    }
    finally
    {
      // Set in finally so execute stops polling even if readList throws.
      owner.done = true;
    }
}
}
