package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Sets the display brightness to the value of the equation in entry 1, in percent (0 to 100).
 * Returns the equation error, 1 when the brightness cannot be set, else 0.
 */
public class ScreenBrightnessFunction extends BaseFunction implements EcuTask {

   public ScreenBrightnessFunction() {
   }

   public ScreenBrightnessFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads, 1);
      // The equation text is fixed at creation, and each run evaluates it again.
      this.evaluator.setExpression(((StringValue)((ValueSet)element).values.get(1)).value);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      double value = this.evaluator.evaluate();
      // A nonzero equation error is returned as is, before any clamping or system call.
      if (this.evaluator.errorCode != 0) {
         return this.evaluator.errorCode;
      }
      // Clamped, then truncated toward zero. For example, 150 gives 100, -5 gives 0, 42.9 gives
      // 42, and NaN gives 0.
      int level = (int)Math.max(0, Math.min(100, value));
      // Checked after the equation, so a bad equation returns its own error code even on other
      // systems.
      if (!System.getProperty("os.name", "").startsWith("Windows")) {
         this.logger.log(step, line, "Screen brightness is not supported on this system");
         return 1;
      }
      // Only the level is spliced into the command, and it is always an int from 0 to 100.
      String command = "(Get-WmiObject -Namespace root/WMI -Class WmiMonitorBrightnessMethods).WmiSetBrightness(1," + level + ")";
      try {
         Process process = Runtime.getRuntime().exec(new String[] { "powershell", "-NoProfile", "-Command", command });
         // waitFor blocks until PowerShell exits. Only exit code 0 counts as success.
         return process.waitFor() == 0 ? 0 : 1;
      } catch (IOException | InterruptedException ex) {
         this.logger.log(step, line, "Cannot set screen brightness: " + ex.toString());
         return 1;
      }
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new ScreenBrightnessFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "ScreenBrightness";
   }
}
