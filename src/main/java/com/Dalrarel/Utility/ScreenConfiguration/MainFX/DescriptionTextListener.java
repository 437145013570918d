/*
 * Copies the description field's text into the current component's state on every text change;
 * before any component is shown, currentComponent is null and the change is ignored.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class DescriptionTextListener implements ChangeListener<String>
{
	final ScreenDescriptionPanel panel;

	DescriptionTextListener(ScreenDescriptionPanel panel)
	{
		this.panel=panel;
	}

	@Override
	public void changed(
			ObservableValue<? extends String> observable, String oldValue, String newValue) {

		if (panel.currentComponent != null)
		{
			panel.currentComponent.state.description = panel.descriptionField.getText();
		}
	}
}
