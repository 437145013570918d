/*
 * Instruction whose execute reports success with 0 without reading any of its arguments; create
 * returns a fresh instance on every call, so no state is shared between steps.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

public class ECUIDPIDListsInit extends BaseFunction implements TraceEnabledInstruction, EcuTask {
   public ECUIDPIDListsInit() {
   }

   /**
    * All given arguments go to BaseFunction; nothing else is set up.
    */
   public ECUIDPIDListsInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return 0;
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new ECUIDPIDListsInit(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstInitECUIDPIDLists";
   }
}
