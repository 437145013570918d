/*
 * Action handler that closes the HyperlinkDialog's stage directly through its package-private
 * stage field, so a button press only dismisses the dialog.
 */
package com.Dalrarel.chart2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CloseButtonHandler
  implements EventHandler<ActionEvent>
{
  final HyperlinkDialog dialog;

  CloseButtonHandler(HyperlinkDialog paramHyperlinkDialog)
  {
    this.dialog = paramHyperlinkDialog;
  }

  public void onClose(ActionEvent event)
  {
    this.dialog.stage.close();
  }  @Override
  public void handle(ActionEvent paramActionEvent) {
    onClose(paramActionEvent);
  }
}
