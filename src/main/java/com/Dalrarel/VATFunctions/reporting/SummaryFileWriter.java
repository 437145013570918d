/*
 * Writes the default summary through the SummaryFile held in scratch-pad state 60, creating one if
 * the slot is empty, and always returns 0. isComplete returns false for this task.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SummaryFileWriter extends BaseFunction
  implements EcuTask
{
  public SummaryFileWriter()
  {
  }

  public SummaryFileWriter(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    super(id, line, data, localPad, args);
  }

  @Override
  public EcuTask create(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    return new SummaryFileWriter(id, line, data, localPad, args);
  }

  @Override
  public int execute(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    SummaryFile summary = (SummaryFile)this.scratchPad.getState(60);
    if (summary == null) {
      summary = new SummaryFile(this.scratchPad);
    }
    summary.writeDefaultSummary();

    return 0;
  }

  @Override
  public boolean isComplete()
  {
    return false;
  }

  @Override
  public String getDescription()
  {
    return "WriteSummaryFile";
  }
}
