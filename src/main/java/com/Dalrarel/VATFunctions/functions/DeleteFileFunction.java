/*
 * Deletes a single file, or the plain files inside a folder. The path is the directory from path
 * slot 39 joined with the current value of a named string parameter. Returns 4 for a mode other
 * than 1 or 2, 3 when the parameter cannot be found, 2 when the target is missing or is not a
 * folder in folder mode, 1 when a delete fails, and 0 on success.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;

import java.io.File;
import java.util.ArrayList;

public class DeleteFileFunction extends BaseFunction implements EcuTask {
   private static final int ENTRY_MODE = 0;
   private static final int ENTRY_PATH = 1;
   int mode;

   public DeleteFileFunction() {
   }

   public DeleteFileFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // Mode comes from entry 0 and is kept in a field, though each execute overwrites it.
      this.mode = ((IntValue)((ValueSet)element).values.get(ENTRY_MODE)).value;
      // Entry 1 holds a parameter name, not a path. It is looked up in the local pad, then the
      // string table, then the scratch pad.
      StringParameter parameter = StringParameter.findString(((StringValue)((ValueSet)element).values.get(ENTRY_PATH)).value, localPad, this.stringTable, this.scratchPad);
      File file;
      // mode 1 deletes a single file, mode 2 deletes the files inside a folder
      if (this.mode < 1 || this.mode > 2) {
         return 4;
      } else if (parameter == null) {
         return 3;
      } else {
         // The parameter value is added directly to the directory path. Any separator must already
         // be part of one of the two.
         String path = this.pathNames.getDirectoryPath(39) + parameter.getCurrentValue();
         this.logger.log(step, line, "DeleteFile Function File / Folder Name: " + path);
         file = new File(path);
         // This existence check only writes to the log. The mode branches below check again and
         // choose the result.
         if (!file.exists()) {
            this.logger.log(step, line, "DeleteFile File / Folder does not exists");
         } else {
            this.logger.log(step, line, "DeleteFile File / Folder exists");
         }

         if (this.mode == 1) {
            file = new File(path);
            if (!file.exists()) {
               return 2;
            }

            if (!file.delete()) {
               return 1;
            }
         }

         if (this.mode == 2) {
            file = new File(path);
            if (file.exists() && file.isDirectory()) {
               try {
                  // Subfolders are skipped, so only files at the top level are removed. The first
                  // failed delete returns 1 and leaves the remaining files in place. If listFiles
                  // returns null, the exception that follows is caught below and also gives 1.
                  for (File child : file.listFiles()) {
                     if (!child.isDirectory() && !child.delete()) {
                        return 1;
                     }
                  }
               } catch (Exception ex) {
                  this.logger.log(step, line, "DeleteFile Function Exception: " + ex.toString());
                  return 1;
               }
            } else {
               return 2;
            }
         }

         return 0;
      }
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new DeleteFileFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "DeleteFile";
   }
}
