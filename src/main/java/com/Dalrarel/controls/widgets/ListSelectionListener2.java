/*
 * Passes each change of a list view's selected item to its StringListInput. Handling is queued
 * with Platform.runLater, so onSelectionChanged runs later on the FX thread, not inside the
 * property notification.
 */
package com.Dalrarel.controls.widgets;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * ListSelectionListener
 */
class ListSelectionListener2 implements ChangeListener
{
	final StringListInput owner;
	
	ListSelectionListener2( StringListInput owner)
	{
		this.owner = owner;
	}
	
	public void onValueChanged( ObservableValue<? extends String> observable, String oldValue, String newValue) 
	{
		// Handle the selection later on the FX thread
		Platform.runLater(new SelectionRunnable(this)); 
	}

	@Override
	public void changed(ObservableValue observable, Object oldValue, Object newValue) {
		// The casts assume the observed property holds strings, as the selected-item property of a
		// ListView<String> does.
		onValueChanged( observable, (String)oldValue, (String)newValue);
	}
}
