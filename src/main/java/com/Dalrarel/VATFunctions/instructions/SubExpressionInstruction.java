package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.TextEntry;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * One decode step: evaluates the expression at segment child 2 and stores its text in the
 * parameter named at child 1.
 */
class SubExpressionInstruction extends BaseStringInstruction
{
  private static final int PARAM_ONE = 1;
  private static final int EXPRESSION_INDEX = 2;

  public SubExpressionInstruction() {}

  public SubExpressionInstruction(int sx, int sy, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sx, sy, segment, primaryPad, parameters);
    loadParam(1);
  }

  public int evaluate()
  {
    if (this.errorCode != 0) {
      return this.errorCode;
    }
    TextEntry stringData = FileUtils.evaluateExpression((ArrayValue)((ValueSet)this.args).values.get(2), this.paramTable, this.stringTable, this.scratchPad, this.posX, this.posY, false);
    // A nonzero count from the evaluation is treated as an error code and the target is left
    // unchanged.
    if (stringData.count != 0) {
      return stringData.count;
    }
    this.resolvedTarget.setValue(stringData.text);
    return 0;
  }
}
