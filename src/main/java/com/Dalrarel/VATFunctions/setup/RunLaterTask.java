/*
 * Shows a function's layout on the JavaFX application thread, then sets done so that runCycle
 * stops waiting.
 */
package com.Dalrarel.VATFunctions.setup;

class RunLaterTask implements Runnable {
  final FxFunction function;

  RunLaterTask(FxFunction function) {
    this.function = function;
  }

  @Override
  public void run() {
    function.dataSession.setCurrentLayout(function.handler);
    function.done = true;
  }
}
