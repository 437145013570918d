/*
 * On the Yes button, stores RESULT_OK (1) in the owning MessageDialog's result and closes its
 * stage, which lets a blocked showAndWait return.
 */
package com.Dalrarel.chart2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class YesButtonHandler
  implements EventHandler<ActionEvent>
{
  final MessageDialog dialog;

  YesButtonHandler(MessageDialog paramMessageDialog)
  {
    this.dialog = paramMessageDialog;
  }

  public void onYes(ActionEvent event)
  {
    this.dialog.result = 1;
    this.dialog.stage.close();
  }  @Override
  public void handle(ActionEvent paramActionEvent) {
    onYes(paramActionEvent);
  }
}
