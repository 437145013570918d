/*
 * Resets the active decoder entries for a list of option types. execute reads the list from data
 * element 0 and resolves element 1 of each item through the catalog in scratch-pad slot 1. It then
 * calls resetIfEmpty on the matching active entry. Unlike the single-type form, the names are
 * resolved on every execute call rather than at construction.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstClearOptionTypes extends DecodeInstruction implements EcuTask {

  private static final int SERVICE_INDEX = 1;
  
  protected Catalog service;
  
  public InstClearOptionTypes() {
  }

  public InstClearOptionTypes(int processGroup, int id, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    super(processGroup, id, source, attrib, params);
    service = (Catalog) scratchPad.getState(1);
  }

  @Override
  public EcuTask create(int processGroup, int id, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    return new InstClearOptionTypes(processGroup, id, source, attrib, params);
  }

  @Override
  public int execute(int processGroup, int id, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    OptionNode activeEntry;
    String optionType;
    ArrayValue optionKeys;
    ValueSet valueSet;

    // With an empty list the loop does not run and the decoder is left untouched.
    optionKeys = (ArrayValue) ((ValueSet) source).values.get(0);
    for (int i=0; i<optionKeys.items.size(); i++) {
      // get the option type string from the catalog
      valueSet = (ValueSet) optionKeys.items.get(i);
      optionType = service.getName(((StringValue) valueSet.values.get(SERVICE_INDEX)).index);

      // look up the active entry for the option type
      activeEntry = decodeInfo.getActiveEntry(optionType);
      // A type with no active entry is skipped and the remaining types are still processed, so the
      // result is 0 even when no type matched.
      if (activeEntry == null) continue;

      // blank out the option information from the active entry
      activeEntry.resetIfEmpty(decodeInfo);
    }
    return 0;
  }

  @Override
  public String getDescription() {
    return "InstClearOptionTypes";
  }
}
