/*
 * Applies the layout name through applyNameChange on each focus change of the name field, gained
 * or lost. The dialog title is updated and, in fixed mode, the controller is told to rename.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class LayoutNameFocusListener implements ChangeListener<Boolean>
{
	final LayoutEditorDialog owner;
	LayoutNameFocusListener(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}

	public void onFocusChanged(ObservableValue<? extends Boolean> observable, 
			Boolean oldValue, Boolean newValue)
	{
		owner.applyNameChange();
	}

	@Override
	public void changed(ObservableValue<? extends Boolean> observable,
			Boolean oldValue, Boolean newValue)
	{
		onFocusChanged(observable,oldValue,newValue);
	}

}
