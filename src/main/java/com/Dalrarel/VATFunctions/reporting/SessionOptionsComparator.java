package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Finds the loaded session whose second part equals the current VIN, then checks each listed
 * option against it. Returns 4 if the sessions, the VIN or a match is missing, otherwise the first
 * nonzero check result or 0.
 */
public class SessionOptionsComparator extends BaseFunction
  implements EcuTask
{
  private static final int COMPONENT_INDEX = 1;
  private static final int RESULT_SUCCESS = 0;
  private static final int RESULT_NOT_FOUND = 4;

  public SessionOptionsComparator()
  {
  }

  public SessionOptionsComparator(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }

  @Override
  public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    // The new instance is made without the arguments, so it relies on execute setting the scratch
    // pad from argument 1.
    return new SessionOptionsComparator();
  }

  @Override
  public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    this.scratchPad = ((ScratchPad)paramArrayList.get(1));

    LoadSessions localLoadSessions = (LoadSessions)this.scratchPad.getState(52);
    if (localLoadSessions == null) {
      return 4;
    }

    VinData localVinData = (VinData)this.scratchPad.getState(17);
    if (localVinData == null) {
      return 4;
    }

    VatFile localSessionEntry = null;
    for (int i = 0; i < localLoadSessions.sessionEntries.size(); i++) {
      localSessionEntry = localLoadSessions.sessionEntries.get(i);
      // The comparison is exact and case-sensitive, and the first match wins.
      if (localVinData.vin.compareTo(localSessionEntry.parts[1]) == 0) {
        break;
      }
      localSessionEntry = null;
    }

    if (localSessionEntry == null) {
      return 4;
    }

    ArrayValue localArrayValue = (ArrayValue)((ValueSet)paramEcuDataHandler).values.get(1);
    for (int k = 0; k < localArrayValue.items.size(); k++) {
      StringValue localStringValue = (StringValue)localArrayValue.items.get(k);
      int j = localSessionEntry.checkEntry(localStringValue.value);
      if (j != 0) {
        return j;
      }
    }
    return 0;
  }

  @Override
  public String getDescription()
  {
    return "CompareSessionOptions";
  }
}
