/*
 * Shows an application-modal message window whose buttons and close behaviour depend on type. Type
 * 1 shows OK, type 2 shows no buttons and refuses to close, and any other value shows Yes and No.
 * The Yes, No and OK handlers and the key handler write result and close the package-private
 * stage. For types other than 2, the constructor blocks in showAndWait, so the caller reads result
 * after the constructor returns.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.Kernel.entity.Frame2;

import java.io.File;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class MessageDialog
{
  public static final int TYPE_YES_NO = 0;
  public static final int TYPE_OK = 1;
  public static final int TYPE_MESSAGE = 2;
  public static final int RESULT_OK = 1;
  public static final int RESULT_NO = 2;
  final Stage stage;
  /**
   * Starts as RESULT_NO. Only Yes and Enter set it to RESULT_OK, so OK, No, Escape and a window
   * close all leave it at 2.
   */
  public int result = 2;
  public int type;

  public MessageDialog(String title, String message, int type, Frame2 frame)
  {
    this.type = type;

    this.stage = new Stage();
    this.stage.setTitle(title);
    this.stage.setResizable(false);
    this.stage.initModality(Modality.APPLICATION_MODAL);

    String filename = frame.pathNames.getDirectoryPath(10) + "iconMainFrame.gif";
    File f2 = new File(filename);
    if (f2.exists()) {
      this.stage.getIcons().add(new Image("file:" + filename));
    }
    FlowPane flow = new FlowPane(10.0D, 10.0D);
    flow.setAlignment(Pos.CENTER);
    Button yes = new Button("Yes");
    yes.setOnAction(new YesButtonHandler(this));

    Button no = new Button("No");
    no.setOnAction(new NoButtonHandler(this));

    Button ok = new Button("OK");
    ok.setOnAction(new OkButtonHandler(this));

    if (type == 1) {
      flow.getChildren().add(ok);
    } else if (type == 2)
      this.stage.setOnCloseRequest(new CloseRequestHandler(this));
    else {
      flow.getChildren().addAll(new Node[] { yes, no });
    }

    VBox layout = new VBox();
    layout.setAlignment(Pos.CENTER);
    layout.setSpacing(10.0D);
    layout.getChildren().addAll(new Node[] { new Label(message), flow });

    Scene scene = new Scene(layout);
    scene.setOnKeyPressed(new DialogKeyHandler(this));

    this.stage.setScene(scene);

    // Type 2 uses show, so the constructor returns at once while the window stays up.
    if (type != 2) {
      this.stage.showAndWait();
    }
    else this.stage.show();
  }

  protected void handleKey(KeyEvent key)
  {
    if (key.getCode() == KeyCode.ENTER) {
      if (this.type == 2) {
        key.consume();
      } else {
        this.result = 1;
        this.stage.close();
      }
    } else if (key.getCode() == KeyCode.ESCAPE)
      if (this.type == 2) {
        key.consume();
      } else {
        this.stage.close();
      }
  }

  public void close()
  {
    this.stage.close();
  }
}
