/*
 * Runs one FileCleaner's cleanup pass on its own thread.
 */
package com.Dalrarel.VATFunctions.functions;

class CleanupThread extends Thread {
   final FileCleaner owner;

   CleanupThread(FileCleaner cleaner) {
      this.owner = cleaner;
   }

   @Override
   public void run() {
      this.owner.cleanup();
   }
}
