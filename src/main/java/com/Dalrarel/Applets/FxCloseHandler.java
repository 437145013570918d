/*
 * Stops the JavaFX stage from closing itself by consuming the close request, then hands the
 * decision to the main view's exit logic.
 */
package com.Dalrarel.Applets;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

class FxCloseHandler implements EventHandler<WindowEvent> {
	final RXMainFX app;

	FxCloseHandler(RXMainFX app) {
		this.app = app;
	}

	public void handleCloseRequest(WindowEvent event) {
		event.consume();
		app.mainView.requestExit();
	}

	@Override
	public void handle(WindowEvent event) {
		handleCloseRequest(event);
	}
}
