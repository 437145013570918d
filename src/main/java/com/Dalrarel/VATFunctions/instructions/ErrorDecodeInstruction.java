/*
 * Runs a list of string sub-expression steps against the error record that the shared error list
 * currently holds, then returns a status. The constructor takes that list from scratch-pad state
 * slot 9 and builds one SubExpressionInstruction per item of the segment array. execute locks the
 * list, requires a current ErrorHandle, evaluates each step, resets the current record and
 * unlocks.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.init.ModuleErrorLists;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.errors.ErrorHandle;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

public class ErrorDecodeInstruction extends BaseFunction implements EcuTask
{
  private ModuleErrorLists decoder;
  private ArrayList<SubExpressionInstruction> decodeSteps;

  public ErrorDecodeInstruction()
  {
    this.decodeSteps = new ArrayList();
  }

  public ErrorDecodeInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
    this.decodeSteps = new ArrayList();
    // Slot 9 must already hold the error list object. If it is absent, the instruction keeps code
    // 562, builds no steps, and every execute returns 562 before locking.
    this.decoder = ((ModuleErrorLists)this.scratchPad.getState(9));
    if (this.decoder == null)
    {
      this.logger.log(sourceId, lineNo, "Missing Init Modules Error function");
      this.errorCode = 562;
      return;
    }
    ArrayValue expressions = (ArrayValue)segment;
    // A step that fails to build is left out but its code is kept. With several failures, execute
    // returns the last one's code, and the remaining steps are still built.
    for (int index = 0; index < expressions.items.size(); index++)
    {
      SubExpressionInstruction step = new SubExpressionInstruction(sourceId, lineNo, expressions.items.get(index), primaryPad, parameters);
      if (step.errorCode != 0) {
        this.errorCode = step.errorCode;
      } else {
        this.decodeSteps.add(step);
      }
    }
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new ErrorDecodeInstruction(sourceId, lineNo, segment, primaryPad, parameters);
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    if (this.errorCode != 0) {
      return this.errorCode;
    }
    this.decoder.lockState();
    ErrorHandle data = this.decoder.getCurrent();
    if (data == null)
    {
      this.logger.log(sourceId, lineNo, "No function is set error information to decode");
      this.decoder.unlockState();
      return 562;
    }
    int result = 0;
    // Every step runs even after one fails, and result keeps the last non-zero code: codes 0, 7, 3
    // give 3. Only when all steps return 0 does the record's own code become the return value.
    for (int index = 0; index < this.decodeSteps.size(); index++)
    {
      int code = this.decodeSteps.get(index).evaluate();
      if (code != 0) {
        result = code;
      }
    }
    if (result == 0) {
      result = data.code;
    }
    this.decoder.resetCurrent(false);
    this.decoder.unlockState();
    return result;
  }

  @Override
  public String getDescription()
  {
    return "InstErrorDecode";
  }
}
