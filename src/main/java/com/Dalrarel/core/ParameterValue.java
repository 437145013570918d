/*
 * Holds a named numeric parameter with flags, range, units and a current value. With flag 0x4 the
 * value is persisted in appConfig section 16 under its name. When config 12 is enabled, changes
 * are logged to a per-parameter file. setValue notifies an optional listener. find searches the
 * main, action and module frames in that order. start resets to the initial value unless flag 0x2
 * is set, and stop closes the log and drops the listener.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.VCI.LogWriter;

import javax.swing.tree.DefaultMutableTreeNode;

public class ParameterValue
  extends Frame2
  implements ApiModule, EcuDataHandler
{
  public static final int FLAG_HIDDEN = 1;
  public static final int FLAG_OVERRIDE = 2;
  public static final int FLAG_PERSISTENT = 4;
  public static final int FLAG_LOCKED = 512;
  public static final String TAG_PREFIX = "PARAM_";
  public String name;
  public String units;
  public int paramFlags;
  public int paramId;
  public int index7;
  /**
   * Current value; initialValue is what start() restores.
   */
  private double rawValue;
  public double initialValue;
  public double minValue = 0.0D;
  public double maxValue = 100.0D;
  public ProgressListener listener = null;
  
  public ParameterValue(String name, double value, int flags, int paramId, int index7, String units, double minValue, double maxValue, ScratchPad frame)
  {
    super(frame);
    this.name = name;
    this.initialValue = value;
    if ((flags & 0x4) != 0)
    {
      // Persistent forces override, so start() never replaces a persisted value with the initial
      // one.
      flags |= 0x2;
      if (this.appConfig.hasProperty(16, name)) {
        // A stored value wins over the constructor value; if none is stored, the constructor value
        // is written.
        this.rawValue = this.appConfig.getDouble(16, name, value);
      } else {
        this.appConfig.setDouble(16, name, this.rawValue = value);
      }
    }
    else
    {
      this.rawValue = value;
    }
    this.paramFlags = flags;
    this.paramId = paramId;
    this.index7 = index7;
    this.units = units;
    // Equal bounds, for example both 0, keep the default range of 0 to 100.
    if (minValue != maxValue)
    {
      this.minValue = minValue;
      this.maxValue = maxValue;
    }
    if (this.globalSettings.isConfigEnabled(12))
    {
      // Example: name Speed, paramId 3, index7 1 give PARAM_Speed_3_1.log in directory path 6.
      this.channel = new LogWriter(this.pathNames.getDirectoryPath(6) + "PARAM_" + name + "_" + paramId + "_" + index7 + ".log");
      this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
      this.channel.writeLine(describe());
    }
  }
  
  private String describe()
  {
    return "Name: " + this.name + "; Initial Value: " + this.initialValue + "; Now: " + this.identity.getElapsedMillis();
  }
  
  @Override
  public int getMode()
  {
    return 29;
  }
  
  @Override
  public String getName()
  {
    return "SPParameter";
  }
  
  @Override
  public void addToTree(DefaultMutableTreeNode parentNode, int objectChannel, int delay)
  {
    DefaultMutableTreeNode property_node = new DefaultMutableTreeNode("Name: " + this.name + " ; Current Value: " + this.rawValue + " ; Initial Value: " + this.initialValue + "; Flags: " + this.paramFlags + "; Units: " + this.units);
    parentNode.add(property_node);
  }
  
  public static ParameterValue find(String name, ScratchPad main_frame, ScratchPad action_frame, ScratchPad module_frame)
  {
    ParameterValue param = null;
    if (main_frame != null) {
      // Category 0 properties; the first non-null result wins and null frames are skipped. A
      // stored object that is not a ParameterValue fails the cast.
      param = (ParameterValue)main_frame.getProperty(0, name);
    }
    if (param != null) {
      return param;
    }
    if (action_frame != null) {
      param = (ParameterValue)action_frame.getProperty(0, name);
    }
    if (param != null) {
      return param;
    }
    if (module_frame != null) {
      param = (ParameterValue)module_frame.getProperty(0, name);
    }
    return param;
  }
  
  public double getValue()
  {
    return this.rawValue;
  }
  
  public void setValue(double value)
  {
    if (this.globalSettings.isConfigEnabled(12)) {
      // The log line is written before the update and records the incoming value.
      this.channel.writeLine("New value: " + value + "; Time now: " + this.identity.getElapsedMillis());
    }
    this.rawValue = value;
    if ((this.paramFlags & 0x4) != 0) {
      this.appConfig.setDouble(16, this.name, value);
    }
    if (this.listener != null) {
      // The listener receives the new value with an empty message.
      this.listener.onProgress(value, "");
    }
  }
  
  public int start()
  {
    if ((this.paramFlags & 0x2) == 0) {
      this.rawValue = this.initialValue;
    }
    if (this.globalSettings.isConfigEnabled(12))
    {
      // The log stream is reopened on each start, matching the closeFile in stop.
      this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
      this.channel.writeLine(describe());
    }
    return 0;
  }
  
  public int stop()
  {
    if (this.globalSettings.isConfigEnabled(12)) {
      this.channel.closeFile();
    }
    this.listener = null;
    return 0;
  }
}
