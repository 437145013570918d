package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Rebuilds the list on each keystroke, which also reselects the first match.
 */
class SearchTextListener implements ChangeListener<String>
{
	final CssItemDialog dialog;

	SearchTextListener(CssItemDialog dialog)
	{
		this.dialog=dialog;
	}

	@Override
	public void changed(
			ObservableValue<? extends String> arg0, String arg1, String arg2) 
	{
		dialog.refreshList();
	}

}
