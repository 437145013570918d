/*
 * Picks the system filter reference named in the instruction data for the current system group.
 * execute needs the filter data held in string table slot 15 and works out the group name, then
 * records it on the data module. It sets the group key to the reference name only when the filter
 * data has an entry for that name and group; otherwise it logs and returns 599.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class OSSSelectSetup extends ModuleDataBase implements EcuTask {
   private static final int FIELD_REF_NAME = 1;
   private String refName;

   public OSSSelectSetup() {
   }

   public OSSSelectSetup(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
      // Field 1 of the instruction data is the reference name; it is read once here and reused by
      // every execute.
      this.refName = ((StringValue)((ValueSet)data).values.get(1)).value;
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      if (this.errorCode != 0) {
         return this.errorCode;
      } else {
         SystemDataListsInstruction filterData = (SystemDataListsInstruction)this.stringTable.getState(15);
         if (filterData == null) {
            logger.log(sourceId, stepId, "Missing System Filter Data");
            return 599;
         } else {
            ActionSelectNavigator navigator = (ActionSelectNavigator)this.scratchPad.getState(2);
            // The navigator's type name wins, the type definition's group is the fallback, and
            // group stays null when neither gives one.
            String group = SystemLocator.getSystemTypeName(navigator);
            if (group == null) {
               ModuleView view = SystemLocator.findSystemTypeDef(navigator, this.vehicle);
               if (view != null) {
                  group = view.group;
               }
            }

            // Set before the lookup, so groupValue changes even when the name is not found and 599
            // is returned.
            this.dataModule.groupValue = group;
            if (filterData.hasEntry(this.refName, group)) {
               this.dataModule.groupKey = this.refName;
               return 0;
            } else {
               logger.log(sourceId, stepId, "Can not find Filter Reference Name: " + this.refName);
               return 599;
            }
         }
      }
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new OSSSelectSetup(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstOSSSelectSetup";
   }
}
