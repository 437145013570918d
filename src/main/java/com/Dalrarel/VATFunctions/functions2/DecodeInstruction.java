/*
 * Base class for instructions that act on the shared decoder: after the common setup, the
 * constructor fetches the decoder object from scratch-pad slot 19 into decodeInfo, which
 * subclasses call in execute.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class DecodeInstruction extends BaseFunction {

  /**
   * Stays null when the no-argument constructor is used, since only the full constructor assigns
   * it.
   */
  protected SPDecoder decodeInfo;

  public DecodeInstruction() {
  }

  public DecodeInstruction(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes );
    decodeInfo = (SPDecoder) scratchPad.getState(19);
  }
}
