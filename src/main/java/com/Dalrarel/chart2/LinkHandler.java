/*
 * Opens the stored url in the system's default browser through AWT Desktop when the hyperlink is
 * clicked.
 */
package com.Dalrarel.chart2;

import java.awt.Desktop;
import java.net.URI;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class LinkHandler
  implements EventHandler<ActionEvent>
{
  final String url;
  final HyperlinkDialog dialog;

  LinkHandler(HyperlinkDialog paramHyperlinkDialog, String paramString)
  {
    this.dialog = paramHyperlinkDialog;
    this.url = paramString;
  }

  public void openLink(ActionEvent event)
  {
    // A malformed url, which makes the URI constructor throw, and a failing browse call are both
    // caught here and ignored, so the click then has no visible effect.
    try
    {
      Desktop.getDesktop().browse(new URI(this.url));
    }
    catch (Exception localException)
    {
    }
  }  @Override
  public void handle(ActionEvent paramActionEvent) {
    openLink(paramActionEvent);
  }
}
