/*
 * Thread that calls onMachineDone on its ActionSelectNavigator when started.
 */
package com.Dalrarel.Kernel.navigation;

class PollThread extends Thread {
    final ActionSelectNavigator owner;

    PollThread(ActionSelectNavigator owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      this.owner.onMachineDone();
    }
  }
