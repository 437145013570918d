/*
 * Reruns the tag dialog's validate on every text change, including changes that validate itself
 * makes through setText.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class TagTextListener implements ChangeListener<String> {

	final TagEditDialog editor;
	TagTextListener(TagEditDialog editor)
	{
		this.editor = editor;
	}
	
	@Override
	public void changed(ObservableValue<? extends String> observable,
			String oldValue, String newValue) {
		editor.validate();
	}

}
