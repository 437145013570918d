/*
 * Stores a VIN supplied by the script in the shared VIN holder. The constructor fetches the
 * VinData object from scratch-pad slot 17, and each execute call overwrites its vin field with the
 * string value at data element 0, then returns 0. create builds a new instance on every call, so
 * the holder is read again each time.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InputTemporaryVin extends BaseFunction implements EcuTask {

  private static final int VIN_INDEX = 0;
  
  private VinData vinHolder;
  
  public InputTemporaryVin() {
  }

  public InputTemporaryVin(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    vinHolder = (VinData) scratchPad.getState(17);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    ValueSet       values;
    StringValue    value;
    
    values = (ValueSet) data;

    // save the VIN to the VIN holder
    value = (StringValue) values.values.get(VIN_INDEX);
    // If the holder fetched at construction is null, this assignment throws a
    // NullPointerException.
    vinHolder.vin = value.value;
    
    return 0;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InputTemporaryVin(base,offset,data,scratch,attributes);
  }

  @Override
  public String getDescription() {
    return "InputTemporaryVin";
  }
}
