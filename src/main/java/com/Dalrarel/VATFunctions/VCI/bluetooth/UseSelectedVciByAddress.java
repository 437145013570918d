/*
 * Writes a script string parameter's current value to the Bluetooth module with writeProperty,
 * without using the VciCount selection. Value 1 of the call data is the integer passed as
 * writeProperty's first argument, and value 2 names the string parameter, which
 * StringParameter.findString resolves.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class UseSelectedVciByAddress extends BaseFunction implements EcuTask
{
  private static final int RESULT_OK = 0;
  /**
   * Positions in the call data's value list.
   */
  private static final int PARAM_ADDRESS_INDEX = 1;
  private static final int PARAM_VALUE_INDEX = 2;


  private BaseHardware chip;

  public static final int ERROR_PARAM_NOT_FOUND = 1;
  public static final int ERROR_SELECT_FAILED = 2;

  public UseSelectedVciByAddress()
  {
  }

  public UseSelectedVciByAddress(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
    PowerManagedVci p = (PowerManagedVci)scratchPad.getState(47);
    // Needs a PowerManagedVci in scratch-pad state 47; the chip is fetched once here.
    chip = p.getModule(3);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    int address = ((IntValue)((ValueSet)data).values.get(PARAM_ADDRESS_INDEX)).value;
    String param  = ((StringValue)((ValueSet)data).values.get(PARAM_VALUE_INDEX)).value;
    StringParameter p = StringParameter.findString(param, pad, this.stringTable,scratchPad);
    
    // An unknown parameter name is logged and returns 1 before any hardware write.
    if (p == null)
    {
      logger.log(id, index, "Cannot find string parameter: " + param);
      return ERROR_PARAM_NOT_FOUND;
    }
    
    // Any nonzero writeProperty code becomes ERROR_SELECT_FAILED (2).
    if (chip.writeProperty(address, p.getCurrentValue()) != RESULT_OK)
      return ERROR_SELECT_FAILED;

    return RESULT_OK;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new UseSelectedVciByAddress(id, index, data, pad, context);
  }


  @Override
  public String getDescription()
  {
    return "BTUseSelectedVCIByAddress";
  }
}
