/*
 * Checks that the session loaded for the current vehicle accepts every option in a list. It finds
 * the first loaded session whose second part equals the VIN in scratch-pad state 17, then passes
 * each option string to that session's checkEntry. It returns the first nonzero result from
 * checkEntry, returns 4 when the session list, the VIN or a matching session is absent, and
 * returns 0 otherwise.
 */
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

public class SessionOptionsComparator extends BaseFunction
  implements EcuTask
{
  private static final int COMPONENT_INDEX = 1;
  private static final int RESULT_SUCCESS = 0;
  private static final int RESULT_NOT_FOUND = 4;

  public SessionOptionsComparator()
  {
  }

  public SessionOptionsComparator(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    super(id, line, data, localPad, args);
  }

  @Override
  public EcuTask create(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    // The no-argument constructor leaves the base fields unset, which is why execute assigns
    // scratchPad from args[1] before using it.
    return new SessionOptionsComparator();
  }

  @Override
  public int execute(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    this.scratchPad = ((ScratchPad)args.get(1));

    LoadSessions sessions = (LoadSessions)this.scratchPad.getState(52);
    if (sessions == null) {
      return RESULT_NOT_FOUND;
    }

    VinData vinData = (VinData)this.scratchPad.getState(17);
    if (vinData == null) {
      return RESULT_NOT_FOUND;
    }

    VatFile session = null;
    for (int i = 0; i < sessions.sessionEntries.size(); i++) {
      session = sessions.sessionEntries.get(i);
      // compareTo gives 0 only for an exact, case-sensitive match; the first match wins.
      if (vinData.vin.compareTo(session.parts[1]) == 0) {
        break;
      }
      // Resetting to null makes the null check below mean no session matched, instead of leaving
      // the last one tried.
      session = null;
    }

    if (session == null) {
      return RESULT_NOT_FOUND;
    }

    ArrayValue options = (ArrayValue)((ValueSet)data).values.get(1);
    // An empty option list returns 0 without calling checkEntry.
    for (int k = 0; k < options.items.size(); k++) {
      StringValue option = (StringValue)options.items.get(k);
      int result = session.checkEntry(option.value);
      if (result != 0) {
        return result;
      }
    }
    return RESULT_SUCCESS;
  }

  @Override
  public String getDescription()
  {
    return "CompareSessionOptions";
  }
}
