/*
 * Does no work: execute returns 0 for any input without touching the hardware or scratch pad.
 * create returns a new instance built with the call's arguments, and isComplete reports false.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class UnloadLibrary extends BaseFunction implements EcuTask
{
  public UnloadLibrary()
  {
  }

  public UnloadLibrary(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return 0;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new UnloadLibrary(id, index, data, pad, context);
  }


@Override
public String getDescription()
{
  return "BTUnloadLibrary";
}
@Override
public boolean isComplete() {
  return false;
}
}
