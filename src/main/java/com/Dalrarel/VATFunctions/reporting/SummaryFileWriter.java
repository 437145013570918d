package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Writes the default summary. It creates a SummaryFile when state 60 holds none.
 */
public class SummaryFileWriter extends BaseFunction
  implements EcuTask
{
  public SummaryFileWriter()
  {
  }

  public SummaryFileWriter(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }

  @Override
  public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    return new SummaryFileWriter(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }

  @Override
  public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    SummaryFile localSummaryFile = (SummaryFile)this.scratchPad.getState(60);
    if (localSummaryFile == null) {
      localSummaryFile = new SummaryFile(this.scratchPad);
    }
    localSummaryFile.writeDefaultSummary();

    return 0;
  }

  /**
   * This always reports the task as incomplete.
   */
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
