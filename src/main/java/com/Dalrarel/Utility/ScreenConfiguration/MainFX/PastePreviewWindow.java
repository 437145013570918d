/*
 * Opens a blocking modal window that shows the main panel node of a given layout panel. The window
 * is sized to 80 percent of the primary screen's visual bounds and inset by 10 percent. The
 * constructor does all the work and returns only after the window closes; ESCAPE closes it.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.app.component.LayoutPanel;

import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class PastePreviewWindow {

	Stage stage = new Stage();
	Scene scene;
	BorderPane root = new BorderPane();

	public PastePreviewWindow(LayoutPanel window) {
		Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();
		scene = new Scene(root);

		// With no window or no FX node, the preview still opens, just empty.
		if (window != null && window.getMainPanel().getFxNode() != null) {
			window.layoutInfo.setScene(scene);
			ColorUtil.setPrefSize3(window.getMainPanel().getFxNode(), 10000, 10000);
			root.setCenter(window.getMainPanel().getFxNode());
		}
		stage.initStyle(StageStyle.UTILITY);
		stage.setScene(scene);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setTitle("Northwind Screen Configuration Uility: Component Preview");
		// For a 1920 by 1080 area this gives 1536 by 864, placed at 192, 108.
		stage.setWidth(screenBounds.getWidth() * 0.8);
		stage.setHeight(screenBounds.getHeight() * 0.8);
		stage.setX(screenBounds.getWidth() * 0.1);
		stage.setY(screenBounds.getHeight() * 0.1);
		
		scene.setOnKeyPressed(new PreviewKeyHandler(this));
		
		stage.showAndWait();
	}

	protected void onKeyPressed(KeyEvent event) {
		if (event.getCode() == KeyCode.ESCAPE) {
			stage.close();
		}
	}
}
