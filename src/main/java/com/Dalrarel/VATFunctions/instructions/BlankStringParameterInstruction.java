/*
 * Clears a string parameter to the empty string. The constructor resolves parameter slot 1 with
 * loadParam, and execute writes "" through the resolved target.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class BlankStringParameterInstruction extends BaseStringInstruction implements EcuTask
{
  private static final int PARAM_INDEX = 1;

  public BlankStringParameterInstruction() {}

  public BlankStringParameterInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
    // The target is resolved once here, so every execute writes to the same place without a fresh
    // lookup.
    loadParam(1);
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    // A non-zero code recorded during construction is returned on every run, and the target is
    // left unchanged.
    if (this.errorCode != 0) {
      return this.errorCode;
    }
    this.resolvedTarget.setValue("");
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new BlankStringParameterInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstBlankStringParameter";
  }
}
