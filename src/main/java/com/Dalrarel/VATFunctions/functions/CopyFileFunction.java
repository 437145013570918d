package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Copies the file named by the string parameter in entry 1 to the path named by the string
 * parameter in entry 2 (both relative to directory path 39). Returns 3 for a missing parameter, 2
 * for a missing source file, 1 when the copy fails.
 */
public class CopyFileFunction extends BaseFunction implements EcuTask {

   public CopyFileFunction() {
   }

   public CopyFileFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      ValueSet values = (ValueSet)element;
      // Both names are resolved before either is checked, so a missing source and a missing target
      // both return 3.
      StringParameter source = StringParameter.findString(((StringValue)values.values.get(1)).value, localPad, this.stringTable, this.scratchPad);
      StringParameter target = StringParameter.findString(((StringValue)values.values.get(2)).value, localPad, this.stringTable, this.scratchPad);
      if (source == null || target == null) {
         return 3;
      }
      // Paths are joined by plain concatenation. Directory path 39 must therefore end with a
      // separator, or each parameter value must begin with one.
      String base = this.pathNames.getDirectoryPath(39);
      File from = new File(base + source.getCurrentValue());
      // isFile is false both for folders and for missing paths, and both cases return 2.
      if (!from.isFile()) {
         this.logger.log(step, line, "CopyFile source does not exist: " + from.getPath());
         return 2;
      }
      try {
         // Any IOException from the copy is logged and returned as 1.
         FileUtils.copyFile(from, new File(base + target.getCurrentValue()));
         return 0;
      } catch (IOException ex) {
         this.logger.log(step, line, "CopyFile Function Exception: " + ex.toString());
         return 1;
      }
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new CopyFileFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "CopyFile";
   }
}
