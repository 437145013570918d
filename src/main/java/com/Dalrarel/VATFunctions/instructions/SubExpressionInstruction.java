/*
 * Wraps one string-building step so it can run later without arguments. The constructor resolves
 * parameter slot 1, and evaluate reruns the inherited execute with the posX, posY, args,
 * scratchPad and dataList fields; ErrorDecodeInstruction makes one per step.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

class SubExpressionInstruction extends StringBuilderInstruction
{
  private static final int PARAM_ONE = 1;
  private static final int EXPRESSION_INDEX = 2;

  public SubExpressionInstruction() {}

  public SubExpressionInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
    loadParam(1);
  }

  public int evaluate()
  {
    // A construction error is returned without running the step.
    if (this.errorCode != 0) {
      return this.errorCode;
    }
    return execute(this.posX, this.posY, this.args, this.scratchPad, this.dataList);
  }
}
