/*
 * Clears decoded options that match one property name and value. Both strings are read at
 * construction from data elements 1 and 2, as raw text rather than catalog indices. Each execute
 * passes them to decodeMatching on the shared decoder and returns 0.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstClearOptionTypeByProperties extends DecodeInstruction implements EcuTask {

  /**
   * These are used as positions in the data list, not as bit masks: position 1 holds the property
   * name and position 2 holds its value.
   */
  private static final int PROPERTY_NAME_FLAG  = 1;
  private static final int PROPERTY_VALUE_FLAG = 2;

  private String propertyName;
  private String propertyValue;
  
  public InstClearOptionTypeByProperties() {
  }

  public InstClearOptionTypeByProperties(int processGroup, int taskId, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    super(processGroup, taskId, source, attrib, params);

    ValueSet data = (ValueSet) source;
    // Because the strings are captured here, every execute on this instance applies the same pair.
    propertyName = ((StringValue)data.values.get(PROPERTY_NAME_FLAG)).value;
    propertyValue = ((StringValue)data.values.get(PROPERTY_VALUE_FLAG)).value;
    
  }

  @Override
  public EcuTask create(int processGroup, int taskId, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    return new InstClearOptionTypeByProperties(processGroup, taskId, source, attrib, params);
  }

  @Override
  public int execute(int processGroup, int taskId, EcuDataHandler source, ScratchPad attrib, ArrayList<Object> params) {
    decodeInfo.decodeMatching(propertyName, propertyValue);
    return 0;
  }

  @Override
  public String getDescription() {
    return "InstClearOptionTypeByProperties";
  }
}
