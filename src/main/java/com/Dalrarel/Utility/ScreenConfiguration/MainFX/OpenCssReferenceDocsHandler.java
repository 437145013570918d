/*
 * Action handler that ignores the event and calls openCssReferenceDocs on the owner window passed
 * to its constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class OpenCssReferenceDocsHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	OpenCssReferenceDocsHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.openCssReferenceDocs();		
	}
}
