/*
 * Builds the registry of PID data sets for the current run and publishes it in string table slot
 * 1. The registry starts with the persistent PIDs left in scratch pad slot 50, then opens the data
 * sets listed in the instruction data and in segment 1 of each active module entry. It is
 * published only when at least one list was attached and no entry failed; a failure code is kept
 * in errorCode and returned on each later call. As hook and cleanup on the output set, getValue
 * rebinds the registry and getState resets it.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class PIDListsInit extends VciModuleInstruction implements EcuTask, StatusSource, ValueSource {
   private ModuleRegistry pidListOut = null;
   private ModuleRegistry persistentPids = null;

   public PIDListsInit() {
   }

   public PIDListsInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      // Read here rather than in execute, so persistent PIDs registered after this instance is
      // built are not seen.
      this.persistentPids = (ModuleRegistry)this.scratchPad.getState(50);
      this.outputSet.addHook((ValueSource)this);
      this.outputSet.addCleanup((StatusSource)this);
   }

   private int matchEntry(ValueSet entry) {
      String group = ((StringValue)entry.values.get(3)).value;
      String name = ((StringValue)entry.values.get(2)).value;
      return this.pidListOut.openDataSet(group, name, (ArrayValue)entry.values.get(0), ((StringValue)entry.values.get(3)).index);
   }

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
      if (this.errorCode != 0) {
         return this.errorCode;
      } else {
         this.pidListOut = (ModuleRegistry)this.stringTable.getState(1);
         if (this.pidListOut == null) {
            this.pidListOut = new ModuleRegistry(false, sourceId, stepId, pad, args, this.vci);

            int index;
            // Each persistent module is passed to indexOf on the new registry before any data set
            // is opened; with no registry in slot 50, this loop does nothing.
            for(index = 0; this.persistentPids != null && index < this.persistentPids.moduleList.size(); ++index) {
               this.pidListOut.indexOf(this.persistentPids.moduleList.get(index));
            }

            // With neither a root context nor instruction data, 543 is returned without being
            // stored, so a later call tries again.
            if (this.vehicle.activeModule == null && data == null) {
               return 543;
            }

            // Number of data lists that were attached
            int attached = 0;
            // The instruction data counts as one list even if it holds no entries, so non-null
            // data alone is enough to publish the registry.
            if (data != null) {
               ++attached;
               this.errorCode = this.matchEntries((ArrayValue)data);
               if (this.errorCode != 0) {
                  return this.errorCode;
               }
            }

            for(index = 0; this.vehicle.activeModule != null && index < this.vehicle.activeModule.entries.size() && !this.outputSet.abortFlag; ++index) {
               ArrayValue entries = (ArrayValue)this.vehicle.activeModule.entries.get(index).getSegment(1);
               if (entries != null) {
                  this.errorCode = this.matchEntries(entries);
                  if (this.errorCode != 0) {
                     return this.errorCode;
                  }

                  ++attached;
               }
            }

            // Example: with data null and two module entries, only one of which has segment 1,
            // attached is 1 and the registry is published; with neither, 543 is stored and
            // returned.
            if (attached == 0) {
               logger.log(sourceId, stepId, "Data is not attached");
               this.errorCode = 543;
               return 543;
            }
            this.stringTable.addState(this.pidListOut, 1);
         }

         return this.errorCode;
      }
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new PIDListsInit(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstInitPIDLists";
   }

   @Override
   public int getState() {
      if (this.pidListOut != null) {
         this.pidListOut.reset();
      }

      return 0;
   }

   @Override
   public boolean isComplete() {
      return false;
   }

   @Override
   public int getValue() {
      if (this.pidListOut != null) {
         this.pidListOut.rebind(this.paramTable, this.stringTable, this.scratchPad);
      }

      return 0;
   }
}
