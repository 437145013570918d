package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.VCI.Hardware.HardwareListener;

class Connection
{
  public HardwareListener device;
  private OptionEquation handle = null;
  public String name;
  
  Connection(String paramString, HardwareListener paramHardwareListener)
  {
    this.name = paramString;
    this.device = paramHardwareListener;
  }
  
  public void close()
  {
    // After close, device is null, so a second close throws NullPointerException.
    this.device.release();
    this.device = null;
    this.handle = null;
  }
  
  /**
   * Builds the equation on the first call and reuses it after that; close clears it so it is
   * rebuilt later.
   */
  public int connect(Frame2 paramFrame2)
  {
    if (this.handle == null) {
      this.handle = new OptionEquation(this.name, paramFrame2);
    }
    return this.handle.evaluate((String)null);
  }
}
