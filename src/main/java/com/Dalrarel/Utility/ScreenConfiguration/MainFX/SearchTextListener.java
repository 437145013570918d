/*
 * Rebuilds the CSS item dialog's list on every change of the search text, so the visible items
 * follow the current filter with the first one selected.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class SearchTextListener implements ChangeListener<String>
{
	final CssItemDialog dialog;

	SearchTextListener(CssItemDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void changed(
			ObservableValue<? extends String> observable, String oldValue, String newValue) 
	{
		dialog.refreshList();
	}

}
