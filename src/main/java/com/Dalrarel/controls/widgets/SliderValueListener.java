/*
 * Posts a SliderSyncTask through Platform.runLater on each slider value change, so publishing runs
 * later on the JavaFX application thread rather than inside the change notification.
 */
package com.Dalrarel.controls.widgets;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class SliderValueListener implements ChangeListener
{
	final SliderControl owner;
	
	SliderValueListener(SliderControl owner)
	{
		this.owner = owner;
	}
	
	public void onValueChanged(ObservableValue<? extends Number> obs, Number prior, Number current) {
		
		Platform.runLater(new SliderSyncTask(this));
	}
	
	public void changed(ObservableValue obs, Object prior, Object current) {
		onValueChanged(obs, (Number)prior, (Number)current);
	}
}
