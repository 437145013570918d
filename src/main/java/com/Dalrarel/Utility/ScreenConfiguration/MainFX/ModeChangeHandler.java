package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Also fires when setMode selects in code, so controller.setMode runs then too.
 */
class ModeChangeHandler implements EventHandler<ActionEvent> {

	final ModeSelector modeSelector;
	
	ModeChangeHandler(ModeSelector modeSelector)
	{
		this.modeSelector = modeSelector;
	}
	
	@Override
	public void handle(ActionEvent event) {
		modeSelector.onModeChanged();
	}

}
