/*
 * Forwards every text change in a PasswordInput's field to its onTextChanged. That method
 * validates the text and then either publishes it or schedules a restore.
 */
package com.Dalrarel.controls.widgets;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class PasswordChangeListener implements ChangeListener<String>
{
	final PasswordInput owner;
	PasswordChangeListener(PasswordInput o)
	{
		owner = o;
	}
	

	@Override
	public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue)
	{
		owner.onTextChanged();		
	}

}
