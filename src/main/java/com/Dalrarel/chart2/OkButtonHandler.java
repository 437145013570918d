/*
 * On the OK button, closes the MessageDialog's stage without touching result, so result keeps its
 * current value, 2 by default.
 */
package com.Dalrarel.chart2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class OkButtonHandler
  implements EventHandler<ActionEvent>
{
  final MessageDialog dialog;

  OkButtonHandler(MessageDialog paramMessageDialog)
  {
    this.dialog = paramMessageDialog;
  }

  public void onOk(ActionEvent event)
  {
    this.dialog.stage.close();
  }  @Override
  public void handle(ActionEvent paramActionEvent) {
    onOk(paramActionEvent);
  }
}
