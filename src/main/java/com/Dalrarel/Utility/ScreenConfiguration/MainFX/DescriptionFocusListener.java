/*
 * Pushes the description text to the controller through onDescriptionChanged on every focus change
 * of the description area. The new focus value is never checked, so this runs on gaining focus as
 * well as losing it.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class DescriptionFocusListener implements ChangeListener<Boolean>
{
	final LayoutEditorDialog owner;
	DescriptionFocusListener(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}

	public void onFocusChanged(ObservableValue<? extends Boolean> observable, 
			Boolean oldValue, Boolean newValue)
	{
		owner.onDescriptionChanged();
	}

	@Override
	public void changed(ObservableValue<? extends Boolean> observable,
			Boolean oldValue, Boolean newValue)
	{
		onFocusChanged(observable,oldValue,newValue);
	}

}
