/*
 * On each execute, calls decodeTransient on the decoder fetched by DecodeInstruction and returns
 * 0; isComplete is overridden to report false.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstClearDecodeInfo extends DecodeInstruction implements EcuTask {

  public InstClearDecodeInfo() {
  }

  public InstClearDecodeInfo(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    super(base, offset, data, scratch, attributes);
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    // Returns 0 regardless of what the decoder did; any exception thrown by decodeTransient
    // propagates to the caller.
    decodeInfo.decodeTransient();
    return 0;
  }

  @Override
  public boolean isComplete() {
    return false;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new InstClearDecodeInfo(base,offset,data,scratch,attributes);
  }

  @Override
  public String getDescription() {
    return "InstClearDecodeInfo";
  }
}
