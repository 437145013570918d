package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Removes leading and trailing white space from the string parameter named at child 1.
 */
public class StringTrimInstruction extends BaseStringInstruction implements EcuTask
{
  public StringTrimInstruction() {}

  public StringTrimInstruction(int sx, int sy, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sx, sy, segment, primaryPad, parameters);
  }

  @Override
  public int execute(int sx, int sy, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    if (!loadParam(1))
    {
      return this.errorCode;
    }
    this.resolvedTarget.setValue(this.resolvedTarget.getCurrentValue().trim());
    return 0;
  }

  @Override
  public EcuTask create(int sx, int sy, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringTrimInstruction(sx, sy, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstStringTrim";
  }
}
