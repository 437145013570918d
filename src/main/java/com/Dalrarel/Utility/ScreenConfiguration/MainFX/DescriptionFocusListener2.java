/*
 * Runs the panel's blank-description check on every focus change of the description field, both
 * when focus is gained and when it is lost, because the new value is not examined.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class DescriptionFocusListener2 implements ChangeListener<Boolean>
{
	final ScreenDescriptionPanel panel;

	DescriptionFocusListener2(ScreenDescriptionPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public void changed(
			ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

		panel.validateDescription();				
	}
}
