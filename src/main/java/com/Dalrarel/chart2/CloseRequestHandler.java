/*
 * Consumes every window close request for a MessageDialog. In JavaFX this cancels the close, so
 * the window goes away only when code calls close on it.
 */
package com.Dalrarel.chart2;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

class CloseRequestHandler
  implements EventHandler<WindowEvent>
{
  final MessageDialog dialog;

  CloseRequestHandler(MessageDialog paramMessageDialog)
  {
    this.dialog = paramMessageDialog;
  }

  public void onCloseRequest(WindowEvent event)
  {
    event.consume();
  }  @Override
  public void handle(WindowEvent paramWindowEvent) {
    onCloseRequest(paramWindowEvent);
  }
}
