/*
 * Runs the script's file-cleanup settings as background deletions. create keeps one shared
 * instance in scratch-pad state slot 108, so its cleaner list lasts across script steps. On its
 * first execute, that instance turns each ValueSet in the argument array into a FileCleaner. Every
 * execute then asks each cleaner to start a background pass. Each FileCleaner hands its work to a
 * CleanupThread.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

public class CleanupFilesFunction extends BaseFunction implements EcuDataHandler, EcuTask {
   /**
    * Filled only once, while empty. Later executes reuse these cleaners even if the argument array
    * has changed.
    */
   ArrayList<FileCleaner> cleaners = new ArrayList<>();

   public CleanupFilesFunction() {
   }

   public CleanupFilesFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // The list is built only from the first element passed in, so a later call cannot add or
      // replace cleaners.
      if (this.cleaners.size() == 0) {
         ArrayValue settingsList = (ArrayValue)element;

         for(int index = 0; index < settingsList.items.size(); ++index) {
            this.cleaners.add(new FileCleaner((ValueSet)settingsList.items.get(index), this.scratchPad));
         }
      }

      // Each startCleanup returns at once. A cleaner still busy from an earlier pass ignores the
      // request.
      for(int index = 0; index < this.cleaners.size(); ++index) {
         this.cleaners.get(index).startCleanup();
      }

      // Returns 0 as soon as the threads are started. It does not wait for any deletions to
      // finish.
      return 0;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      this.scratchPad = (ScratchPad)pads.get(1);
      // Reusing the stored instance keeps a single cleaner list per scratch pad. Without it, each
      // step would build new cleaners that could run over the same folders at once.
      CleanupFilesFunction instance = (CleanupFilesFunction)this.scratchPad.getState(108);
      if (instance == null) {
         instance = new CleanupFilesFunction(step, line, element, localPad, pads);
         this.scratchPad.addState(instance, 108);
      }

      return instance;
   }

   @Override
   public String getDescription() {
      return "CleanupFiles";
   }

   @Override
   public int getMode() {
      return 179;
   }

   @Override
   public String getName() {
      return this.getDescription();
   }
}
