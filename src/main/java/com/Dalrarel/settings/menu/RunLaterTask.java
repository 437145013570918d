/*
 * Selects the widget's owner panel in its structure; SettingWidget posts this task through
 * Platform.runLater.
 */
package com.Dalrarel.settings.menu;

class RunLaterTask implements Runnable
{
  final SettingWidget sb;
  RunLaterTask(SettingWidget sb) {
    this.sb = sb;
  }

  public void run() {
    sb.owner.state.structure.setSelectedPanel(sb.owner);
  }
}
