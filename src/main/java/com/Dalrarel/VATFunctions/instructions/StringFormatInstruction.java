package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Writes into the string parameter named at child 1 the format text at child 2 (java.util.Formatter
 * syntax, e.g. "%s-%s") filled with the values of the string parameters named from child 3 on.
 * Returns 520 for a missing parameter and 1 for a format that does not fit.
 */
public class StringFormatInstruction extends BaseStringInstruction implements EcuTask
{
  public StringFormatInstruction() {}

  public StringFormatInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    // loadParam resolves the target at child 1 into resolvedTarget. On failure its error code is
    // returned and nothing is written.
    if (!loadParam(1))
    {
      return this.errorCode;
    }
    ValueSet values = (ValueSet)source;
    String format = ((StringValue)values.values.get(2)).value;
    // There is one item per child after index 2, e.g. six children (indexes 0 to 5) give three
    // items, from children 3, 4 and 5.
    Object[] items = new Object[Math.max(0, values.values.size() - 3)];
    for (int i = 3; i < values.values.size(); i++)
    {
      String name = ((StringValue)values.values.get(i)).value;
      StringParameter item = StringParameter.findString(name, primaryPad, this.stringTable, this.scratchPad);
      if (item == null)
      {
        this.logger.log(sourceId, lineNo, "Could NOT FOUND String Parameter: " + name);
        // A missing parameter stops the run before formatting, so the target keeps its old value.
        return 520;
      }
      items[i - 3] = item.getCurrentValue();
    }
    try
    {
      // Items are passed as strings, so %s fits, while a numeric conversion such as %d throws and
      // gives 1. Surplus items are ignored, and too few items throw a
      // MissingFormatArgumentException.
      this.resolvedTarget.setValue(String.format(format, items));
    }
    catch (java.util.IllegalFormatException ex)
    {
      this.logger.log(sourceId, lineNo, "Invalid string format: " + format);
      return 1;
    }
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringFormatInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstStringFormat";
  }
}
