package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Sets one property name/value pair (columns 2 and 3) on the option type named in column 1. It
 * returns 0 whether or not the type exists, as the clear instructions do.
 */
public class InstSetOptionTypeProperties extends DecodeInstruction implements EcuTask {

  private String optionType;
  private String propertyName;
  private String propertyValue;

  public InstSetOptionTypeProperties() {
  }

  public InstSetOptionTypeProperties(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    ValueSet values = (ValueSet) data;
    // Column 1 is resolved through the catalog in state 1 by the string value's index, not its
    // text. The name is fixed at creation.
    optionType = ((Catalog) scratchPad.getState(1)).getName(((StringValue) values.values.get(1)).index);
    // Columns 2 and 3 are used as literal text.
    propertyName = ((StringValue) values.values.get(2)).value;
    propertyValue = ((StringValue) values.values.get(3)).value;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstSetOptionTypeProperties(base, offset, data, scratch, attributes);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    OptionNode entry = decodeInfo.getEntry(optionType);
    // A missing option type is skipped without a log line. Returning 0 either way lets the script
    // carry on.
    if (entry != null) {
      entry.setProperty(propertyName, propertyValue);
    }
    return 0;
  }

  @Override
  public String getDescription() {
    return "InstSetOptionTypeProperties";
  }
}
