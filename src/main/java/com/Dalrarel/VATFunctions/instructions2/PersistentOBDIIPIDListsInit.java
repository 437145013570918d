/*
 * Instruction shared once per scratch pad through slot 22: create stores a new instance there the
 * first time and returns the stored one afterwards. execute performs no work and only returns the
 * current errorCode.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

public class PersistentOBDIIPIDListsInit extends BaseFunction implements EcuDataHandler, EcuTask {
   public PersistentOBDIIPIDListsInit() {
   }

   public PersistentOBDIIPIDListsInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      this.resetTracking();
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return this.errorCode;
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      // The scratch pad comes from args at index 1, not from the pad parameter, so args must hold
      // a ScratchPad there.
      this.scratchPad = (ScratchPad)args.get(1);
      PersistentOBDIIPIDListsInit instance = (PersistentOBDIIPIDListsInit)this.scratchPad.getState(22);
      if (instance == null) {
         instance = new PersistentOBDIIPIDListsInit(sourceId, stepId, data, pad, args);
         // Registration happens in create, not in the constructor, so an instance built directly
         // with the constructor is not placed in slot 22.
         this.scratchPad.addState(instance, 22);
      }

      return instance;
   }

   public ArrayValue getPidDataList() {
      return null;
   }

   @Override
   public String getDescription() {
      return "InstInitPersistentOBDIIPIDLists";
   }

   @Override
   public String getName() {
      return this.getDescription();
   }

   @Override
   public int getMode() {
      return 125;
   }
}
