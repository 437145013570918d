/*
 * Saves the address of the VCI chosen in the shared VciCount (state 73) to the LastVCIName
 * registry value through a BinaryFileWriter. It needs a VciCount and a selectedIndex other than
 * -1. The writer comes from state 53, or a new one is made for the scratch pad.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class StoreLastVci extends BaseFunction implements EcuTask
{
  public static final int ERROR_NO_COUNT = 1;
  public static final int ERROR_NO_SELECTION = 2;
  public static final int ERROR_WRITE_FAILED = 3;

  public StoreLastVci()
  {
  }

  public StoreLastVci(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    VciCount vciCount = (VciCount)scratchPad.getState(73);
    if(vciCount == null)
      return ERROR_NO_COUNT;

    // Only -1 is rejected here; the index is then used directly on vciAddresses.
    if(vciCount.selectedIndex == -1)
      return ERROR_NO_SELECTION;

    BinaryFileWriter writer = (BinaryFileWriter)scratchPad.getState(53);
    if (writer==null)
      writer = new BinaryFileWriter(scratchPad);

    // One-element array used as an out parameter, so setRegKeyString can hand back an error
    // message that is logged on failure.
    String errorString[] = new String[1];
    // Any nonzero result is logged with that message and returns ERROR_WRITE_FAILED (3).
    int result = writer.setRegKeyString(2, "SOFTWARE\\Example Vendor\\Example Scanner", "LastVCIName", vciCount.vciAddresses.get(vciCount.selectedIndex), 1, errorString);

    if(result != 0)
    {
      logger.log(id, index, "Error setting registry key: " + errorString[0]);
      return ERROR_WRITE_FAILED;
    }

    return 0;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new StoreLastVci(id, index, data, pad, context);
  }


  @Override
  public String getDescription()
  {
    return "BTStoreLastVCI";
  }
  @Override
  public boolean isComplete() {
    return false;
  }
}
