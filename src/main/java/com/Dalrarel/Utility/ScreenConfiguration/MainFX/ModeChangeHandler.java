package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Also fires when setMode selects in code, so controller.setMode runs then too. It follows the
 * box value: a combo box fires its action only once it is shown, and the box stays hidden until a
 * mode is set.
 */
class ModeChangeHandler implements ChangeListener<String> {

	final ModeSelector modeSelector;
	
	ModeChangeHandler(ModeSelector modeSelector)
	{
		this.modeSelector = modeSelector;
	}
	
	@Override
	public void changed(ObservableValue<? extends String> value, String oldMode, String newMode) {
		modeSelector.onModeChanged();
	}

}
