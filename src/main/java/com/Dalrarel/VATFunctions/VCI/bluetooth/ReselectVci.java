/*
 * Reconfigures the Bluetooth module from a file. An integer mode comes from value 1 of the call
 * data and a path from FileUtils.getPath, and both go to setConfig, whose return code is mapped to
 * this function's result. An empty or single-space path fails with RESULT_FAILED before the
 * hardware is touched.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReselectVci extends BaseFunction implements EcuTask
{
  private static final int DEFAULT_MODE = 1;
  private BaseHardware chip;

  public static final int RESULT_SELECTED = 1;
  public static final int RESULT_FAILED = 2;
  public static final int RESULT_BUSY = 3;

  public ReselectVci()
  {
  }

  /**
   * Needs a PowerManagedVci in scratch-pad state 47 to obtain module 3.
   */
  public ReselectVci(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
    PowerManagedVci p = (PowerManagedVci)scratchPad.getState(47);
    chip = p.getModule(3);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    int mode = ((IntValue)((ValueSet)data).values.get(1)).value;
    String fileName = FileUtils.getPath(scratchPad);


    if (fileName.compareTo("") == 0 || fileName.compareTo(" ") == 0)
      return RESULT_FAILED;


    // setConfig code 3 maps to RESULT_BUSY (3), any other nonzero code to RESULT_SELECTED (1), and
    // 0 stays 0.
    int result = chip.setConfig(mode, fileName);

    if (result == 3)
    {
      return RESULT_BUSY;
    }
    else if (result != 0)
    {
      return RESULT_SELECTED;
    }

    return 0;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new ReselectVci(id, index, data, pad, context);
  }


  @Override
  public String getDescription()
  {
    return "BTReselectVCI";
  }
  @Override
  public boolean isComplete() {
    return true;
  }
}
