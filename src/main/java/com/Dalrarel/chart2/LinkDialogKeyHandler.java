/*
 * Sends every key press from a HyperlinkDialog's scene to consumeKey, which consumes the event and
 * does nothing more.
 */
package com.Dalrarel.chart2;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class LinkDialogKeyHandler
  implements EventHandler<KeyEvent>
{
  final HyperlinkDialog dialog;

  LinkDialogKeyHandler(HyperlinkDialog paramHyperlinkDialog)
  {
    this.dialog = paramHyperlinkDialog;
  }

  public void onKey(KeyEvent event)
  {
    this.dialog.consumeKey(event);
  }  @Override
  public void handle(KeyEvent paramKeyEvent) {
    onKey(paramKeyEvent);
  }
}
