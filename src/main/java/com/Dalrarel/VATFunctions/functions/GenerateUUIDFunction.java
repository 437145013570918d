/*
 * Stores a freshly generated random UUID, plus one trailing digit, in a named string parameter.
 * The digit is 1 when a marker file exists in the directory from path slot 39, and 0 otherwise.
 * Returns 1 when the parameter cannot be found; otherwise it returns 0, even when UUID generation
 * failed.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.StringValue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;

public class GenerateUUIDFunction extends BaseFunction implements EcuTask {
   private static final int OP_NONE = 0;
   private static final int OP_ONE = 1;

   public GenerateUUIDFunction() {
   }

   public GenerateUUIDFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      String parameterName = ((StringValue)((ValueSet)element).values.get(1)).value;
      // Entry 1 of the settings holds the parameter name, which is looked up in the local pad, the
      // string table and the scratch pad.
      StringParameter parameter = StringParameter.findString(parameterName, localPad, this.stringTable, this.scratchPad);
      if (parameter == null) {
         this.logger.log(step, line, "Cannot find string parameter: " + parameterName);
         return 1;
      } else {
         // Kept only if UUID generation throws. In that case the parameter gets this fixed text
         // plus the marker digit.
         String uuid = "123456789";

         try {
            // A randomUUID string is 36 characters long, so the stored value is normally 37
            // characters.
            uuid = UUID.randomUUID().toString();
         } catch (Exception ex) {
            ex.printStackTrace();
            StringWriter stackTrace = new StringWriter();
            PrintWriter printer = new PrintWriter(stackTrace);
            ex.printStackTrace(printer);
            // The full stack trace goes to the script log as well as to standard error.
            this.logger.log(step, line, "Error generating UUID: " + stackTrace.toString());
         }

         // the trailing digit marks whether a development marker file is present
         File devMarker = new File(this.pathNames.getDirectoryPath(39) + "dev.txt");
         if (devMarker.exists()) {
            parameter.setValue(uuid + '1');
         } else {
            parameter.setValue(uuid + '0');
         }

         // Reached on both the normal path and the fallback path, so a failure to generate a UUID
         // appears only in the log.
         return 0;
      }
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new GenerateUUIDFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "GenerateUUID";
   }
}
