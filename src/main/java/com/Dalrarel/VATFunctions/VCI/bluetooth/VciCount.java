/*
 * Scans for Bluetooth VCIs and keeps the found names and addresses for the other functions in this
 * package, which find it at scratch-pad state 73. create returns the instance already stored there
 * or registers a new one, so calls sharing a scratch pad share one VciCount. execute reads
 * options, a timeout, a name filter and a target parameter from the call data. It runs readList on
 * the JavaFX thread through VciCountTask while polling done, then writes the number of names to
 * the target parameter.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class VciCount extends BaseFunction implements EcuDataHandler, EcuTask
{
  private static final int STATE_IDLE = 0;
  private static final int STATE_QUERY = 1;
  private static final int STATE_DONE = 2;
  private static final int STATE_ERROR = 3;

  public static final int ERROR_NO_TARGET = 1;
  public static final int ERROR_NO_RESPONSE = 2;



  public static final int MODE_DEFAULT = 1;

  public ArrayList<String> vciNames = new ArrayList<String>();
  public ArrayList<String> vciAddresses = new ArrayList<String>();
  /**
   * -1 means nothing is chosen; ShowVciListSelection sets it, and execute clears the lists but
   * leaves this value.
   */
  public int selectedIndex = -1;

  int vciCount;
  /**
   * volatile so the spin loop in execute sees the write made by VciCountTask on the JavaFX thread.
   */
  volatile boolean done = false;

  BaseHardware chip;

  long options, timeoutMs;

  String deviceFilter;

  public VciCount()
  {
  }

  public VciCount(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
    PowerManagedVci p = (PowerManagedVci)scratchPad.getState(47);
    chip = p.getModule(3);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    this.stringTable = (ScratchPad)context.get(0);

    options = ((IntValue)((ValueSet)data).values.get(0)).value;
    timeoutMs = ((IntValue)((ValueSet)data).values.get(1)).value;
    deviceFilter = ((StringValue)((ValueSet)data).values.get(2)).value;

    String targetParam = ((StringValue)((ValueSet)data).values.get(3)).value;
    ParameterValue p = ParameterValue.find(targetParam, pad, this.stringTable, scratchPad);

    // Returns 502 when the target parameter is unknown, leaving the lists from any earlier scan
    // untouched.
    if (p == null)
      return 502;

    // Cleared before the scan is posted so entries from an earlier scan do not remain.
    vciNames.clear();
    vciAddresses.clear();
    done = false;

    Platform.runLater(new VciCountTask(this));
    while(!done)
    {
      try { Thread.sleep(10); } catch(InterruptedException E) {  E.printStackTrace();}
    }

    // Only -1 and -2 are errors; any other count, including other negatives, succeeds, and the
    // stored value is vciNames.size() rather than vciCount.
    if (vciCount == -1)
    {
      return ERROR_NO_TARGET;
    }

    if (vciCount == -2)
    {
      return ERROR_NO_RESPONSE;
    }

    p.setValue(vciNames.size());
    return 0;
  }

  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    // Replaces this object's scratchPad with context entry 1, then looks up or registers the
    // shared instance at state 73 there.
    scratchPad = (ScratchPad)context.get(1);
    VciCount vc = (VciCount)scratchPad.getState(73);
    if (vc == null)
    {
      vc = new VciCount(id, index, data, pad, context);
      scratchPad.addState(vc,73);
    }

    return vc;
  }



  @Override
  public String getDescription()
  {
    return "BTVCICount";
  }
  @Override
  public int getMode()
  {
    return 136;
  }
  @Override
  public String getName()
  {
    return getDescription();
  }
}
