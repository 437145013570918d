/*
 * Loads the string parameter at an index through the inherited loadParam and, only when that
 * succeeds, copies its current value into resolvedName; resolveParam then returns the inherited
 * errorCode either way.
 */
package com.Dalrarel.VATFunctions.download;

import com.Dalrarel.VATFunctions.instructions.BaseStringInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

class ResolvedParamInstruction
    extends BaseStringInstruction
{
  String resolvedName = null;

  public ResolvedParamInstruction(int callSequence, int callStep,
                                  EcuDataHandler ecuTaskQueue, ScratchPad pad,
                                  ArrayList<Object> dataMap)
  {
    super(callSequence, callStep, ecuTaskQueue, pad, dataMap);
  }

  public int resolveParam(int paramIndex)
  {
    if (loadParam(paramIndex))
    {
      resolvedName = resolvedTarget.getCurrentValue();
    }
    return errorCode;
  }
}
