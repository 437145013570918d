/*
 * Applies the VCI chosen through the shared VciCount (state 73) by writing the address at
 * selectedIndex to the Bluetooth module with writeProperty. The integer from value 1 of the call
 * data is passed as the first argument.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class UseSelectedVci extends BaseFunction implements EcuTask
{
  private static final int RESULT_OK = 0;
  
  /**
   * A position in the call data's value list, not a VCI index.
   */
  private static final int DEFAULT_INDEX = 1;
  private BaseHardware chip;
  
  public static final int ERROR_NOT_SELECTED = 1;
  public static final int ERROR_NO_VCI_LIST = 2;
  public static final int ERROR_SELECT_FAILED= 3;
  
  public UseSelectedVci()
  {
  }

  public UseSelectedVci(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
    // Needs a PowerManagedVci in scratch-pad state 47 to obtain module 3.
    PowerManagedVci p = (PowerManagedVci)scratchPad.getState(47);
    chip = p.getModule(3);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    VciCount vciCount = (VciCount)scratchPad.getState(73);

    // Selection is checked before the call data is read, so a missing list returns 2 and a
    // negative index returns 1 without any hardware write.
    if (vciCount == null)
      return ERROR_NO_VCI_LIST;
    if (vciCount.selectedIndex < 0)
    {
      return ERROR_NOT_SELECTED;
    }
    
    int mode = ((IntValue)((ValueSet)data).values.get(DEFAULT_INDEX)).value;

    // Any nonzero writeProperty code becomes ERROR_SELECT_FAILED (3).
    if (chip.writeProperty(mode, vciCount.vciAddresses.get(vciCount.selectedIndex)) != RESULT_OK)
      return ERROR_SELECT_FAILED;
    
    return RESULT_OK;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new UseSelectedVci(id, index, data, pad, context);
  }


  @Override
  public String getDescription()
  {
    return "BTUseSelectedVCI";
  }
}
