/*
 * Closes the on-screen keyboard without blocking the script. execute posts an OskKillTask to the
 * JavaFX application thread through Platform.runLater and returns 0 straight away. The task later
 * runs taskkill and logs a failure through this function's logger, so the script never sees that
 * result.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.application.Platform;

public class CloseOnScreenKeyboardFunction extends BaseFunction implements EcuTask {
   public CloseOnScreenKeyboardFunction() {
   }

   public CloseOnScreenKeyboardFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // The step and line are passed along so a later failure can be logged against the script
      // position that asked for it.
      Platform.runLater(new OskKillTask(this, step, line));
      return 0;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new CloseOnScreenKeyboardFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "CloseOnScreenKeyboard";
   }

   @Override
   public boolean isComplete() {
      // Always reports the task as not complete.
      return false;
   }
}
