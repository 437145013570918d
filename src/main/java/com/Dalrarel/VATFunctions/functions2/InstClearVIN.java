/*
 * Blanks the VIN held in the shared VinData object, which is fetched from scratch-pad slot 17 at
 * construction. The VIN is set to an empty string rather than null, and execute returns 0.
 * isComplete is overridden to report false.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.util.ArrayList;

public class InstClearVIN extends BaseFunction implements EcuTask {

  private VinData vinHolder;
  
  public InstClearVIN() {
  }

  public InstClearVIN(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    vinHolder = (VinData) scratchPad.getState(17);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    // If the holder fetched at construction is null, this assignment throws a
    // NullPointerException; otherwise readers of vin later see an empty string.
    vinHolder.vin = "";
    return 0;
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstClearVIN(base,offset,data,scratch,attributes);
  }

  @Override
  public String getDescription() {
    return "InstClearVIN";
  }
}
