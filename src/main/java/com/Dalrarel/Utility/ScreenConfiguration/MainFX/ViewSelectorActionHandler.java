package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Relays combo box value changes to the view selector, also those made in code while the box is
 * not shown (a combo box fires its action only once it is shown).
 */
class ViewSelectorActionHandler implements ChangeListener<String>
{
	final ViewSelector viewSelector;

	ViewSelectorActionHandler(ViewSelector viewSelector)
	{
		this.viewSelector = viewSelector;
	}

	@Override
	public void changed(ObservableValue<? extends String> value, String oldView, String newView)
	{
		viewSelector.onSelectionChanged();
	}

}
