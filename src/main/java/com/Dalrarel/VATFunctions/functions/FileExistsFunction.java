package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

/**
 * Checks whether the file or folder named by the string parameter in entry 1 (relative to
 * directory path 39) exists: 0 it exists, 1 it does not, 3 the parameter is missing.
 */
public class FileExistsFunction extends BaseFunction implements EcuTask {

   public FileExistsFunction() {
   }

   public FileExistsFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // The element must be a ValueSet whose entry 1 is a string value naming the parameter, or
      // the casts throw.
      StringParameter parameter = StringParameter.findString(((StringValue)((ValueSet)element).values.get(1)).value, localPad, this.stringTable, this.scratchPad);
      if (parameter == null) {
         return 3;
      }
      // exists() is true for folders as well as files, unlike the isFile check in CopyFile. The
      // path is directory path 39 and the value joined by plain concatenation.
      return new File(this.pathNames.getDirectoryPath(39) + parameter.getCurrentValue()).exists() ? 0 : 1;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new FileExistsFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "FileExists";
   }
}
