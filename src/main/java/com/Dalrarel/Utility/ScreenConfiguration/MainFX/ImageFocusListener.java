/*
 * Sends the image field text to the controller through onImageChanged whenever the field's focus
 * changes. The new focus value is ignored, so this happens on focus gain as well as loss.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ImageFocusListener implements ChangeListener<Boolean>
{
	final LayoutEditorDialog owner;
	ImageFocusListener(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}

	public void onFocusChanged(ObservableValue<? extends Boolean> observable, 
			Boolean oldValue, Boolean newValue)
	{
		owner.onImageChanged();
	}

	@Override
	public void changed(ObservableValue<? extends Boolean> observable,
			Boolean oldValue, Boolean newValue)
	{
		onFocusChanged(observable,oldValue,newValue);
	}
}
