/*
 * Turns a numeric hardware mode into a driver object. selectMode picks a mode from a protocol type
 * and the application settings, and createHardware builds the matching BaseHardware subclass with
 * the factory's stored device id, port and configuration. Any mode without its own branch falls
 * through to SimulationHardware, including MODE_0 and MODE_7.
 */
package com.Dalrarel.VCI;

import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.BlankHardware;
import com.Dalrarel.VCI.Hardware.HardwareCW;
import com.Dalrarel.VCI.Hardware.SerialHardwareDriver;
import com.Dalrarel.VCI.Hardware.SerialPmdHardware;
import com.Dalrarel.VCI.Hardware.SimulationHardware;
import com.Dalrarel.VCI.Hardware.SystemHardware;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;

public class HardwareFactory implements VciComponent {
  public static final int MODE_0 = 0;
  public static final int MODE_1 = 1;
  public static final int MODE_2 = 2;
  public static final int MODE_3 = 3;
  public static final int MODE_4 = 4;
  public static final int MODE_5 = 5;
  public static final int MODE_6 = 6;
  public static final int MODE_7 = 7;
  private int deviceId;
  private int port;
  private ScratchPad hwConfig;
  
  public HardwareFactory(int id, int port, ScratchPad cfg) {
    this.deviceId = id;
    this.port = port;
    this.hwConfig = cfg;
  }
  
  public BaseHardware createHardware(final int hardwareMode) {
    // Modes 1 and 3 both build HardwareCW and differ only in the mode value passed to it.
    if (hardwareMode == MODE_1) {
        return new HardwareCW(this.deviceId, this.port, hardwareMode, this.hwConfig);
    }

    if (hardwareMode == MODE_3) {
        return new HardwareCW(this.deviceId, this.port, hardwareMode, this.hwConfig);
    }
    
    if (hardwareMode == MODE_2) {
        return new SystemHardware(this.deviceId, this.port, hardwareMode, this.hwConfig);
    }

    if (hardwareMode == MODE_4) {
        return new SerialHardwareDriver(this.deviceId, this.port, hardwareMode, this.hwConfig);
    }
    
    if (hardwareMode == MODE_5) {
        return new SerialPmdHardware(this.deviceId, this.port, hardwareMode, this.hwConfig);
    }
   
    if (hardwareMode == MODE_6) {
        return new BlankHardware(this.deviceId, this.port, hardwareMode, this.hwConfig);
    }
    
    return new SimulationHardware(this.deviceId, this.port, hardwareMode, this.hwConfig);
  }
  
  /**
   * Most branches choose physical hardware only when config value 17 is not positive and demo mode
   * is off; otherwise they return MODE_0, which createHardware turns into SimulationHardware, or
   * 0x6 (BlankHardware) for protocol 0x21. Protocols 0x5 and 0x22 ignore the settings, giving
   * MODE_2 and 0x6.
   */
  public static final int selectMode(final int protocolType, final ApplicationConfig settings) {
    if (protocolType == 0x5) {
        return MODE_2;
    }
    if (protocolType == 0x1f) {
        if (settings.getConfigValue(17) <= 0 && !settings.demoMode) {
          return 0x4;
        }
      return MODE_0;
    }
    if (protocolType == 0x21) {
        if (settings.getConfigValue(17) <= 0 && !settings.demoMode) {
          return 0x5;
        }
      return 0x6;
    }
    if (protocolType == 0x22) {
      return 0x6;
    }
    if (settings.getConfigValue(17) <= 0 && !settings.demoMode) {
        // A board already recorded in BaseHardware.selectedBoard takes precedence over config
        // value 46: board 1 gives mode 1, and any other board gives mode 3, so selectedBoard 2
        // returns 3.
        if (BaseHardware.selectedBoard != -1) {
            if (BaseHardware.selectedBoard == 0x1) {
                return 0x1;
            }
          return 0x3;
        }
        // With no board recorded, a config value 46 that is not positive gives MODE_3 and a
        // positive one gives MODE_1.
        if (settings.getConfigValue(46) <= 0) {
          return MODE_3;
        }
        return MODE_1;
    }
    return MODE_0;
  }
}
