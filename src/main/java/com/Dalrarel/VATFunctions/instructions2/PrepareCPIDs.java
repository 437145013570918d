/*
 * Asks the VCI to run its slot 4 operation with no argument, unless CPIDs are switched off in the
 * global settings; the result of that run is not checked, and execute returns 0.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class PrepareCPIDs extends VciModuleInstruction implements EcuTask {
   public PrepareCPIDs() {
   }

   public PrepareCPIDs(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      // The disabled setting is checked before errorCode, so a stored error is not reported while
      // CPIDs are disabled.
      if (globalSettings.cpidsDisabled) {
         return 0;
      } else if (this.errorCode != 0) {
         return this.errorCode;
      } else {
         this.vci.runSlot(4, null, sourceId, stepId);
         return 0;
      }
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new PrepareCPIDs(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstPrepareCPIDs";
   }

   @Override
   public boolean isComplete() {
      return false;
   }
}
