package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.decode.SPDecoder;

import java.util.ArrayList;

/**
 * Evaluates a logical condition over the decoded options held by the shared decoder: 0 when it
 * holds, 1 when it does not, 520 when the decoder cannot evaluate it. The condition is entry 1 of
 * the instruction data, or the data itself when it is given inline (a caller's StringValue).
 */
public class LogicalDecode extends DecodeInstruction implements EcuTask {

  private String condition;

  public LogicalDecode() {
  }

  public LogicalDecode(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    // Instruction-data form: the condition is entry 1 of a ValueSet.
    this(base, offset, data, scratch, attributes, false);
  }

  public LogicalDecode(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes, boolean inline) {
    super(base, offset, data, scratch, attributes);
    // With inline true, the data itself must be a StringValue; otherwise it must be a ValueSet
    // whose entry 1 is one. Data of the wrong shape fails with a ClassCastException.
    condition = inline ? ((StringValue) data).value : ((StringValue) ((ValueSet) data).values.get(1)).value;
  }

  @Override
  public int execute(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    int result = decodeInfo.evaluate(condition);
    if (result == SPDecoder.RESULT_ERROR) {
      logger.log(id, line, "Can not evaluate decode condition: " + condition);
      return 520;
    }
    // Any result other than RESULT_ERROR and RESULT_TRUE counts as false, so another decoder
    // result code would map to 1.
    return result == SPDecoder.RESULT_TRUE ? 0 : 1;
  }

  @Override
  public EcuTask create(int base, int offset, EcuDataHandler data, ScratchPad scratch, ArrayList<Object> attributes) {
    return new LogicalDecode(base, offset, data, scratch, attributes);
  }

  @Override
  public String getDescription() {
    return "LogicalDecode";
  }
}
