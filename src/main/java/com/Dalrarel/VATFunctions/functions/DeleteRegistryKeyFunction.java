/*
 * Deletes a list of registry values under one fixed software key, using the BinaryFileWriter kept
 * in scratch-pad state slot 53. Every listed name is attempted. Each failure is logged with the
 * message the writer returns, and the result is the status of the last failure, or 0.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;

public class DeleteRegistryKeyFunction extends BaseFunction implements EcuTask {
   private static final int OP_NONE = 0;
   private static final int OP_ONE = 1;
   private static final int STATE_NONE = 0;
   private static final int STATE_ONE = 1;

   public DeleteRegistryKeyFunction() {
   }

   public DeleteRegistryKeyFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // When slot 53 is empty, a new writer is made for this call only and is not stored back.
      BinaryFileWriter writer = (BinaryFileWriter)this.scratchPad.getState(53);
      if (writer == null) {
         writer = new BinaryFileWriter(this.scratchPad, true);
      }

      String keyPath = "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO";
      // Entry 1 of the settings is the list. Within each item, entry 1 is the value name to
      // delete.
      ArrayValue keys = (ArrayValue)((ValueSet)element).values.get(1);
      int result = 0;

      for(int index = 0; index < keys.items.size(); ++index) {
         String keyName = ((StringValue)((ValueSet)keys.items.get(index)).values.get(1)).value;
         // A one-element array that deleteRegKey fills with an error text.
         String[] errorMessage = new String[1];
         int status = writer.deleteRegKey(2, keyPath, keyName, errorMessage);
         if (status != 0) {
            this.logger.log(step, line, "Error from delete registry key " + errorMessage[0]);
            // Later failures overwrite earlier ones. Statuses 3, 0, 7 give 7, and 0, 5, 0 give 5.
            result = status;
         }
      }

      return result;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new DeleteRegistryKeyFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "DeleteRegistryKey";
   }
}
