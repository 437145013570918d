/*
 * Saves a string parameter's current value to the LastVCIName registry value. Value 1 of the call
 * data names the parameter, which StringParameter.findString resolves. Unlike StoreLastVci, it
 * does not consult VciCount, so any address held by the script can be stored.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StoreLastVciByAddress extends BaseFunction implements EcuTask
{
  public static final int RESULT_OK = 0;
  /**
   * PARAM_STRING and ERROR_STRING_MISSING share the value 1: the first is a position in the call
   * data, the second a return code.
   */
  public static final int PARAM_STRING = 1;
  public static final int ERROR_STRING_MISSING = 1;
  public static final int ERROR_WRITE_FAILED = 2;

  public StoreLastVciByAddress()
  {
  }

  public StoreLastVciByAddress(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    String stringName = ((StringValue)((ValueSet)data).values.get(PARAM_STRING)).value;
    StringParameter p = StringParameter.findString(stringName, pad, this.stringTable, scratchPad);


    // An unknown name is logged and returns 1 before any writer is created.
    if (p == null)
    {
      logger.log(id, index, "Cannot find string parameter: " + stringName);
      return ERROR_STRING_MISSING;
    }

    // The writer comes from state 53 when present; otherwise a new one is built for the scratch
    // pad.
    BinaryFileWriter writer = (BinaryFileWriter)scratchPad.getState(53);
    if (writer == null)
      writer = new BinaryFileWriter(scratchPad);

    // The one-element array receives setRegKeyString's error text, which is logged when the result
    // is nonzero.
    String errorString[] = new String[1];
    int result = writer.setRegKeyString(2, "SOFTWARE\\Example Vendor\\Example Scanner", "LastVCIName", p.getCurrentValue(), 1, errorString);

    if (result != 0)
    {
      logger.log(id, index, "Error setting registry key LastVCIName : " + errorString[0]);
      return ERROR_WRITE_FAILED;
    }

    return RESULT_OK;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new StoreLastVciByAddress(id, index, data, pad, context);
  }


@Override
public String getDescription()
{
  return "BTStoreLastVCIByAddress";
}
}
