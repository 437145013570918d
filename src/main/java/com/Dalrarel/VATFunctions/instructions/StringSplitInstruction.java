package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Splits the string parameter named at child 1 at each occurrence of the separator text at child 2
 * and writes the parts, in order, into the string parameters named from child 3 on. Targets beyond
 * the last part get the empty string; parts beyond the last target are dropped.
 */
public class StringSplitInstruction extends BaseStringInstruction implements EcuTask
{
  public StringSplitInstruction() {}

  public StringSplitInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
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
    ValueSet values = (ValueSet)source;
    String separator = ((StringValue)values.values.get(2)).value;
    // Pattern.quote makes the separator literal, so "." or "|" split on that character alone. The
    // -1 limit keeps empty trailing parts: "a,,b," split on "," gives a, "", b, "".
    String[] parts = this.resolvedTarget.getCurrentValue().split(java.util.regex.Pattern.quote(separator), -1);
    for (int i = 3; i < values.values.size(); i++)
    {
      String name = ((StringValue)values.values.get(i)).value;
      StringParameter target = StringParameter.findString(name, primaryPad, this.stringTable, this.scratchPad);
      if (target == null)
      {
        // Targets before the missing one have already been written; the ones after it are not.
        this.logger.log(sourceId, lineNo, "Could NOT FOUND String Parameter: " + name);
        return 520;
      }
      // Part i-3 goes to child i, e.g. child 3 gets the first part.
      target.setValue(i - 3 < parts.length ? parts[i - 3] : "");
    }
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringSplitInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstStringSplit";
  }
}
