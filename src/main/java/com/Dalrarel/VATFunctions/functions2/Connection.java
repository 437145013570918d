/*
 * Pairs a name with a HardwareListener. On its first call, connect builds an OptionEquation from
 * that name and the given Frame2, and later calls reuse it. close releases the device and clears
 * both references, so the next connect builds a new equation.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.VCI.Hardware.HardwareListener;

class Connection
{
  public HardwareListener device;
  private OptionEquation handle = null;
  public String name;
  
  Connection(String name, HardwareListener device)
  {
    this.name = name;
    this.device = device;
  }
  
  public void close()
  {
    this.device.release();
    this.device = null;
    this.handle = null;
  }
  
  public int connect(Frame2 container)
  {
    if (this.handle == null) {
      this.handle = new OptionEquation(this.name, container);
    }
    return this.handle.evaluate(null);
  }
}
