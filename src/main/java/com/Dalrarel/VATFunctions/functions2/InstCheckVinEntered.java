package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.util.ArrayList;

/**
 * Tells whether a VIN has been entered into the shared VinData service (service 17): 0 when it
 * holds one, 1 when it is empty.
 */
public class InstCheckVinEntered extends BaseFunction implements EcuTask {

  private VinData vinHolder;

  public InstCheckVinEntered() {
  }

  public InstCheckVinEntered(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
    // Fetched once at creation. A VinData placed in state 17 later is not seen by this instance.
    vinHolder = (VinData) scratchPad.getState(17);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    // A missing service counts as no VIN and returns 1, the same as an empty one. vin must not be
    // null.
    return (vinHolder == null || vinHolder.vin.length() == 0) ? 1 : 0;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstCheckVinEntered(base, offset, data, scratch, attributes);
  }

  @Override
  public String getDescription() {
    return "InstCheckVinEntered";
  }
}
