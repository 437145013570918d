/*
 * For each name and value pair in a list, calls decodeMatching on the shared decoder. execute
 * reads the list from data element 0 and takes the raw strings in elements 1 and 2 of each item.
 * The pairs are applied in list order, and the result is always 0.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstClearOptionTypesByProperties extends DecodeInstruction implements EcuTask {

  private static final int NAME_COLUMN = 1;
  private static final int VALUE_COLUMN = 2;

  public InstClearOptionTypesByProperties() {
  }

  public InstClearOptionTypesByProperties(int processGroup, int taskId, 
      EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    super(processGroup, taskId, source, attrib, params);
  }

  @Override
  public EcuTask create(int processGroup, int taskId, 
      EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    return new InstClearOptionTypesByProperties(processGroup, taskId, source, attrib, params);
  }

  @Override
  public int execute(int processGroup, int taskId, 
      EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    ArrayValue mitems = (ArrayValue) ((ValueSet) source).values.get(0);
    ValueSet vs;
    String val;
    String name;
    // The pairs run one after another on the same decoder, so each one acts on the state the
    // earlier ones left behind; an empty list does nothing.
    for(int i = 0; i < mitems.items.size(); i++){
      vs = (ValueSet) mitems.items.get(i);
      name = ((StringValue)vs.values.get(NAME_COLUMN)).value;
      val = ((StringValue)vs.values.get(VALUE_COLUMN)).value;
      decodeInfo.decodeMatching(name, val);
    }
    return 0;
  }

  @Override
  public String getDescription() {
    return "InstClearOptionTypesByProperties";
  }
}
