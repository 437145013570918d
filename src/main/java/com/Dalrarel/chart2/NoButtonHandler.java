/*
 * On the No button, writes RESULT_NO (2) into the owning MessageDialog's result and closes its
 * stage, which lets a blocking showAndWait return.
 */
package com.Dalrarel.chart2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class NoButtonHandler
  implements EventHandler<ActionEvent>
{
  final MessageDialog dialog;

  NoButtonHandler(MessageDialog paramMessageDialog)
  {
    this.dialog = paramMessageDialog;
  }

  public void onNo(ActionEvent event)
  {
    this.dialog.result = 2;
    this.dialog.stage.close();
  }  @Override
  public void handle(ActionEvent paramActionEvent) {
    onNo(paramActionEvent);
  }
}
