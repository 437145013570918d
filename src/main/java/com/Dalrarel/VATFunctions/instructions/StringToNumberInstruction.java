package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Converts the string parameter named at child 1 to a number and writes it into the parameter named
 * at child 2: 0 done, 1 not a number, 2 the number parameter is missing.
 */
public class StringToNumberInstruction extends BaseStringInstruction implements EcuTask
{
  public StringToNumberInstruction() {}

  public StringToNumberInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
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
    // The number parameter is found before parsing, so a missing one reports 2 even when the text
    // is not a number.
    ParameterValue parameter = ParameterValue.find(((StringValue)((ValueSet)source).values.get(2)).value, primaryPad, this.stringTable, this.scratchPad);
    if (parameter == null)
    {
      this.logger.log(sourceId, lineNo, "Cannot find parameter: " + ((StringValue)((ValueSet)source).values.get(2)).value);
      return 2;
    }
    try
    {
      // Surrounding white space is ignored. Double.parseDouble also accepts forms such as "1e3",
      // "NaN" and "Infinity", but rejects "1,5" and the empty string, which give 1.
      parameter.setValue(Double.parseDouble(this.resolvedTarget.getCurrentValue().trim()));
    }
    catch (NumberFormatException ex)
    {
      this.logger.log(sourceId, lineNo, "Not a number: " + this.resolvedTarget.getCurrentValue());
      return 1;
    }
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringToNumberInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstStringToNumber";
  }
}
