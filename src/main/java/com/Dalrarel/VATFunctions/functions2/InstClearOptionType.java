/*
 * Resets the decoder's active entry for one option type. The type is named by the catalog index in
 * data element 1 and resolved at construction. execute looks the entry up and, when one exists,
 * calls resetIfEmpty on it, passing the decoder.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstClearOptionType extends DecodeInstruction implements EcuTask {

  private static final int SERVICE_INDEX = 1;
  
  protected Catalog service;
  private String optionType;
  
  public InstClearOptionType() {
  }

  public InstClearOptionType(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    service = (Catalog) scratchPad.getState(1);
    optionType = service.getName(((StringValue) ((ValueSet) data).values.get(SERVICE_INDEX)).index);
  }

  @Override
  public EcuTask create(int processGroup, int commandId, EcuDataHandler input, ScratchPad state, ArrayList<Object> params) {
    return new InstClearOptionType(processGroup,commandId,input,state,params);
  }

  @Override
  public int execute(int processGroup, int commandId, EcuDataHandler input, ScratchPad state, ArrayList<Object> params) {
    OptionNode activeEntry;
    
    // look up the active entry for the option type
    activeEntry = decodeInfo.getActiveEntry(optionType);
    // A type with no active entry has nothing to reset, so this case reports 0, the same result as
    // a completed reset.
    if (activeEntry == null) return 0;
    
    // blank out the option information
    activeEntry.resetIfEmpty(decodeInfo);
    return 0;
  }

  @Override
  public String getDescription() {
    return "InstClearOptionType";
  }
}
