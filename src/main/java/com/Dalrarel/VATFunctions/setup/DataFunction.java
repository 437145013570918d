/*
 * Extends the screen-function base with a step that takes the scratch pad from the first task-data
 * entry and the module registry from that pad's slot 1, reporting 1 when the registry is absent
 * and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class DataFunction extends FxFunction {
  protected ScratchPad sourcePad = null;
  protected ModuleRegistry registry = null;

  public DataFunction() {
  }

  public DataFunction(int taskNodeKeyId, int taskNodeId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> taskData) {
    this(taskNodeKeyId, taskNodeId, dataHandler, scratchPad, taskData, 0);
  }

  public DataFunction(int taskNodeKeyId, int taskNodeId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> taskData, int type) {
    super(taskNodeKeyId, taskNodeId, dataHandler, scratchPad, taskData, type);
  }

  public int initFromList(ArrayList<Object> taskData) {
    // taskData must be non-empty with a ScratchPad at index 0; a different object there throws
    // ClassCastException.
    sourcePad = (ScratchPad) taskData.get(0);
    registry = (ModuleRegistry) sourcePad.getState(1);
    if (registry == null) {
      return 1;
    }
    return 0;
  }

}
