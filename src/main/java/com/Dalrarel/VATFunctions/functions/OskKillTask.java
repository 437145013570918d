/*
 * Forcibly ends the on-screen keyboard process with taskkill when run. Any nonzero exit code is
 * logged against the step and line of the function that posted it.
 */
package com.Dalrarel.VATFunctions.functions;

class OskKillTask implements Runnable {
   final int step;
   final int line;
   final CloseOnScreenKeyboardFunction owner;

   OskKillTask(CloseOnScreenKeyboardFunction function, int step, int line) {
      this.owner = function;
      this.step = step;
      this.line = line;
   }

   @Override
   public void run() {
      String command = "cmd /C taskkill /f /im osk.exe";

      int exitCode;
      try {
         Process process = Runtime.getRuntime().exec(command);
         // Waits for taskkill to exit. Because this task runs through Platform.runLater, the
         // JavaFX application thread is held until then.
         exitCode = process.waitFor();
      } catch (Exception ex) {
         // A failure to launch or wait is treated as exit code 1, so it is logged like a failed
         // kill.
         exitCode = 1;
         ex.printStackTrace();
      }

      if (exitCode > 0) {
         this.owner.logger.log(this.step, this.line, "Error Closing keyboard, retrun code: " + exitCode);
      }

   }
}
