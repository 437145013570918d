/*
 * Forwards every key press from a MessageDialog's scene to handleKey, which decides by key code
 * and dialog type whether to close the dialog or swallow the key.
 */
package com.Dalrarel.chart2;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class DialogKeyHandler
  implements EventHandler<KeyEvent>
{
  final MessageDialog dialog;

  DialogKeyHandler(MessageDialog paramMessageDialog)
  {
    this.dialog = paramMessageDialog;
  }

  public void onKey(KeyEvent event)
  {
    this.dialog.handleKey(event);
  }  @Override
  public void handle(KeyEvent paramKeyEvent) {
    onKey(paramKeyEvent);
  }
}
