/*
 * Builds the registry of persistent PID data sets once per scratch pad and keeps it in scratch pad
 * slot 50, where PIDListsInit picks it up when it is constructed. Each list entry opens a data set
 * in the registry from its group, name and value array. When slot 50 already holds a registry,
 * nothing is rebuilt and the current errorCode is returned.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class PersistentPIDListsInit extends VciModuleInstruction implements EcuTask {
   private ModuleRegistry pidList = null;

   public PersistentPIDListsInit() {
   }

   public PersistentPIDListsInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      this.resetTracking();
   }

   /**
    * Field 3 gives the group and its index, field 2 the name, and field 0 the value array for
    * openDataSet.
    */
   private int matchEntry(ValueSet entry) {
      String group = ((StringValue)entry.values.get(3)).value;
      String name = ((StringValue)entry.values.get(2)).value;
      return this.pidList.openDataSet(group, name, (ArrayValue)entry.values.get(0), ((StringValue)entry.values.get(3)).index);
   }

   /**
    * Stops at the first entry whose openDataSet result is non-zero and returns that code; entries
    * after it are not opened.
    */
   private int matchEntries(ArrayValue entries) {
      for(int index = 0; index < entries.items.size(); ++index) {
         int result = this.matchEntry((ValueSet)entries.items.get(index));
         if (result != 0) {
            return result;
         }
      }

      return 0;
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      // A stored failure short-circuits here, so this instance does not retry a failed build.
      if (this.errorCode != 0) {
         return this.errorCode;
      } else {
         this.pidList = (ModuleRegistry)this.scratchPad.getState(50);
         if (this.pidList == null) {
            this.pidList = new ModuleRegistry(false, sourceId, stepId, pad, args, this.vci);
            // data must be a non-null ArrayValue here; a failing entry stops the loop and its code
            // is stored, and the registry is kept in slot 50 only when no entry failed.
            this.errorCode = this.matchEntries((ArrayValue)data);
            if (this.errorCode == 0) {
               this.scratchPad.addState(this.pidList, 50);
            }
            return this.errorCode;
         } else {
            return this.errorCode;
         }
      }
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new PersistentPIDListsInit(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstInitPersistentPIDLists";
   }
}
