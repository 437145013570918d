/*
 * Action handler that ignores the event and calls reportCssTags on the owner window passed to its
 * constructor.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class ReportCssTagsHandler implements EventHandler<ActionEvent> {
	final ScreenConfigurationWindow owner;
	
	ReportCssTagsHandler(ScreenConfigurationWindow s) {
		owner = s;
	}
	
	@Override
	public void handle(ActionEvent ae) {
		owner.reportCssTags();		
	}
}
