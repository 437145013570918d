/*
 * Builds and shows an application-modal, fixed-size message window with one close button. When a
 * link is given, it also shows a second line of text and a clickable hyperlink. The constructor
 * does all the work and calls show, not showAndWait, so it returns while the window is still open.
 * CloseButtonHandler, LinkHandler and LinkDialogKeyHandler each hold this dialog and act on its
 * stage or key events.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.Kernel.entity.Frame2;

import java.io.File;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class HyperlinkDialog
{
  final Stage stage = new Stage();

  public HyperlinkDialog(String title, String[] message, String messageIcon, String link, Frame2 frame) {
    this.stage.setTitle(title);
    this.stage.setResizable(false);
    this.stage.initModality(Modality.APPLICATION_MODAL);

    VBox layout = new VBox();
    layout.setAlignment(Pos.CENTER);

    // The window icon is set only when this file exists; otherwise the platform default icon
    // stays.
    String filename = frame.pathNames.getDirectoryPath(10) + "iconMainFrame.gif";
    File f2 = new File(filename);
    if (f2.exists()) {
      this.stage.getIcons().add(new Image("file:" + filename));
    }
    FlowPane flow = new FlowPane(10.0D, 10.0D);
    flow.setAlignment(Pos.CENTER);
    Button close = new Button(messageIcon);
    close.setOnAction(new CloseButtonHandler(this));

    this.stage.setHeight(300.0D);
    this.stage.setWidth(600.0D);

    flow.getChildren().add(close);

    Label newlineLabel1 = new Label("\n");

    Label text1 = new Label(message[0]);
    text1.setFont(new Font("System Regular", 20.0D));

    // An empty link gives the short layout, which reads only message[0]. A non-empty link also
    // reads message[1], so the array then needs at least two entries.
    if (link.compareTo("") == 0) {
      layout.getChildren().addAll(new Node[] { text1, newlineLabel1, flow });
    }
    else
    {
      Label text2 = new Label(message[1]);
      text2.setFont(new Font("System Regular", 20.0D));

      Hyperlink hyperlink = new Hyperlink();
      hyperlink.setText(link);
      hyperlink.setFont(new Font("System Regular", 20.0D));
      hyperlink.setOnAction(new LinkHandler(this, link));

      Label newlineLabel2 = new Label("\n");

      layout.getChildren().addAll(new Node[] { text1, newlineLabel1, text2, hyperlink, newlineLabel2, flow });
    }
    Scene scene = new Scene(layout);
    scene.setOnKeyPressed(new LinkDialogKeyHandler(this));

    this.stage.setScene(scene);

    this.stage.show();
  }

  protected void consumeKey(KeyEvent key)
  {
    key.consume();
  }

  public void close()
  {
    this.stage.close();
  }
}
