/*
 * Writes the length of one string parameter into another. Both names are resolved on each execute
 * rather than at construction. loadParam(1) locates the source string named by segment value 1,
 * and ParameterValue.find looks up the destination named by value 2, given the primary pad, string
 * table and scratch pad. A failed lookup is logged and reported as 1 or 2, naming which one
 * missed; success returns 0.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StringLengthInstruction extends BaseStringInstruction implements EcuTask
{
  private static final int PARAM_ONE_INDEX = 1;
  private static final int PARAM_TWO_INDEX = 2;
  private static final int CODE_OK = 0;
  private static final int CODE_PARAM_ONE_MISSING = 1;
  private static final int CODE_PARAM_TWO_MISSING = 2;

  public StringLengthInstruction() {}

  public StringLengthInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    if (!loadParam(1))
    {
      // The segment must be a ValueSet whose values 1 and 2 are StringValue names; the error paths
      // cast them again only to log the missing name.
      this.logger.log(sourceId, lineNo, "Cannot find parameter: " + ((StringValue)((ValueSet)source).values.get(1)).value);
      return 1;
    }
    ParameterValue parameter = ParameterValue.find(((StringValue)((ValueSet)source).values.get(2)).value, primaryPad, this.stringTable, this.scratchPad);
    if (parameter == null)
    {
      this.logger.log(sourceId, lineNo, "Cannot find parameter: " + ((StringValue)((ValueSet)source).values.get(2)).value);
      return 2;
    }
    // The length counts Java chars of the value current at this run, so "ABC" stores 3 and an
    // empty string stores 0.
    parameter.setValue(this.resolvedTarget.getCurrentValue().length());
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringLengthInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstGetStringLength";
  }
}
