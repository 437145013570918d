/*
 * On each execute, calls processAll on the decoder fetched by DecodeInstruction and returns 0,
 * ignoring the instruction's data; isComplete is overridden to report false.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstClearDecodeInfoWithProperties extends DecodeInstruction implements EcuTask {

  public InstClearDecodeInfoWithProperties() {
  }

  public InstClearDecodeInfoWithProperties(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    // No check is made here, so execute depends on decodeInfo having been set by the full
    // constructor.
    decodeInfo.processAll();
    return 0;
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstClearDecodeInfoWithProperties(base,offset,data,scratch,attributes);
  }

  @Override
  public String getDescription() {
    return "InstClearDecodeInfoWithProperties";
  }
}
