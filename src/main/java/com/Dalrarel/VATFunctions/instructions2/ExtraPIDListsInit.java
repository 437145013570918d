/*
 * Builds a registry of extra PID data sets, shared through string table slot 18, from list entries
 * in the instruction data and in segment 7 of each active module entry. Each entry is opened only
 * when its group agrees with the current system group found via the navigator in scratch pad slot
 * 2, or when no group is found. As hook and cleanup on the output set, getValue rebinds and
 * getState resets the registry. The first non-zero code is kept in errorCode and returned on later
 * calls.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ExtraPIDListsInit extends VciModuleInstruction implements EcuTask, StatusSource, ValueSource {
   private ModuleRegistry pidList = null;

   public ExtraPIDListsInit() {
   }

   public ExtraPIDListsInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      this.outputSet.addHook((ValueSource)this);
      this.outputSet.addCleanup((StatusSource)this);
   }

   /**
    * Field 3 is the group and field 2 the name; field 0 holds the value array passed to
    * openDataSet, and field 3's index goes with it.
    */
   private int matchEntry(ValueSet entry) {
      String group = ((StringValue)entry.values.get(3)).value;
      String name = ((StringValue)entry.values.get(2)).value;
      ActionSelectNavigator navigator = (ActionSelectNavigator)this.scratchPad.getState(2);
      ModuleView view = SystemLocator.findSystemTypeDef(navigator, this.vehicle);
      // Entries for another system group are skipped
      return view != null && view.group.compareTo(group) != 0 ? 0 : this.pidList.openDataSet(group, name, (ArrayValue)entry.values.get(0), ((StringValue)entry.values.get(3)).index);
   }

   /**
    * Null entries yield 0; otherwise entries are tried in order, and the first non-zero result
    * stops the walk, so later entries are not opened.
    */
   private int matchEntries(ArrayValue entries) {
      for(int index = 0; entries != null && index < entries.items.size(); ++index) {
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
      } else if (data == null && this.vehicle.activeModule.entries.size() == 0) {
         return 0;
      } else {
         // When a registry is already in slot 18, nothing below runs and only errorCode is
         // returned.
         this.pidList = (ModuleRegistry)this.stringTable.getState(18);
         if (this.pidList == null) {
            this.pidList = new ModuleRegistry(true, sourceId, stepId, pad, args, this.vci);
            // The registry is stored before matching, so it stays in slot 18 even if an entry then
            // fails.
            this.stringTable.addState(this.pidList, 18);
            if (data != null) {
               this.errorCode = this.matchEntries((ArrayValue)data);
               if (this.errorCode != 0) {
                  return this.errorCode;
               }
            }

            // Stops early when the output set's abort flag is raised; modules not yet walked are
            // left unopened.
            for(int index = 0; index < this.vehicle.activeModule.entries.size() && !this.outputSet.abortFlag; ++index) {
               ArrayValue entries = (ArrayValue)this.vehicle.activeModule.entries.get(index).getSegment(7);
               if (entries != null) {
                  this.errorCode = this.matchEntries(entries);
                  if (this.errorCode != 0) {
                     return this.errorCode;
                  }
               }
            }
         }

         return this.errorCode;
      }
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new ExtraPIDListsInit(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstInitExtraPIDLists";
   }

   @Override
   public int getState() {
      if (this.pidList != null) {
         this.pidList.reset();
      }

      return 0;
   }

   @Override
   public boolean isComplete() {
      return false;
   }

   @Override
   public int getValue() {
      if (this.pidList != null) {
         this.pidList.rebind(this.paramTable, this.stringTable, this.scratchPad);
      }

      return 0;
   }
}
