/*
 * Re-validates the grid size whenever the columns text changes, and disables the owner's OK button
 * while isGridSizeValid is false. The old and new text are ignored because the check reads both
 * fields straight from the dialog.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class ColumnCountListener implements ChangeListener<String>
{
	final LayoutEditorDialog owner;
	ColumnCountListener(LayoutEditorDialog owner)
	{
		this.owner=owner;
	}
	
	public void onTextChanged(ObservableValue<? extends String> observable, 
			String oldValue, String newValue)
	{
		owner.okButton.setDisable(owner.isGridSizeValid()==false);
	}

	@Override
	public void changed(ObservableValue<? extends String> observable,
			String oldValue, String newValue)
	{
		onTextChanged(observable,oldValue,newValue);
		
	}
}
