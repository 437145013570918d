/*
 * Rebuilds the dialog's filtered list on every change to the search text. The old and new values
 * are ignored because refreshList reads the field itself.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class SearchFieldListener implements ChangeListener<String>
{
	final CssPickDialog dialog;
	
	SearchFieldListener(CssPickDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void changed(ObservableValue<? extends String> observable, String oldVal, String newVal) 
	{
		this.dialog.refreshList();
	}

}
