package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.awt.Desktop;
import java.io.File;
import java.util.ArrayList;

/**
 * Opens the folder named by the string parameter in entry 1 (relative to directory path 39) in the
 * desktop's file browser. Returns 3 for a missing parameter, 2 for a missing folder, 1 when it
 * cannot be opened.
 */
public class OpenFolderFunction extends BaseFunction implements EcuTask {

   public OpenFolderFunction() {
   }

   public OpenFolderFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      StringParameter parameter = StringParameter.findString(((StringValue)((ValueSet)element).values.get(1)).value, localPad, this.stringTable, this.scratchPad);
      if (parameter == null) {
         return 3;
      }
      File folder = new File(this.pathNames.getDirectoryPath(39) + parameter.getCurrentValue());
      // isDirectory is false both for a missing path and for a plain file, so naming a file also
      // returns 2.
      if (!folder.isDirectory()) {
         this.logger.log(step, line, "OpenFolder folder does not exist: " + folder.getPath());
         return 2;
      }
      try {
         // getDesktop throws HeadlessException or UnsupportedOperationException where no desktop
         // is available, and open throws IOException when the open fails. The broad catch turns
         // each of these into 1.
         Desktop.getDesktop().open(folder);
         return 0;
      } catch (Exception ex) {
         this.logger.log(step, line, "OpenFolder Function Exception: " + ex.toString());
         return 1;
      }
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new OpenFolderFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "OpenFolder";
   }
}
