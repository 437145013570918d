/*
 * Tests whether the decoder has an active entry for one option type, returning 0 if it does and 1
 * if not. The type name is resolved only once, at construction, from the catalog index in data
 * element 1, so execute does just the lookup.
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

public class InstCheckOptionType extends DecodeInstruction implements EcuTask {

  private static final int SERVICE_INDEX = 1;
  
  protected Catalog service;
  private String optionType;
  
  public InstCheckOptionType() {
  }

  public InstCheckOptionType(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    service = (Catalog) scratchPad.getState(1);
    // The name stays fixed for the life of this instance; because create builds a fresh instance
    // each time, every created task resolves it again.
    optionType = service.getName(((StringValue) ((ValueSet) data).values.get(SERVICE_INDEX)).index);
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstCheckOptionType(base,offset,data,scratch,attributes);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    OptionNode activeEntry;
    
    // look up the active entry for the option type
    activeEntry = decodeInfo.getActiveEntry(optionType);
    return (activeEntry != null) ? 0 : 1;
  }

  @Override
  public String getDescription() {
    return "InstCheckOptionType";
  }
}
