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

  public StringTrimInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    if (!loadParam(1))
    {
      return this.errorCode;
    }
    // String.trim removes characters up to U+0020 at both ends. That covers tabs and line breaks
    // but not non-breaking spaces. The value is written back even when it is unchanged.
    this.resolvedTarget.setValue(this.resolvedTarget.getCurrentValue().trim());
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringTrimInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstStringTrim";
  }
}
