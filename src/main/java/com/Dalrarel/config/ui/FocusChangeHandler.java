/*
 * Calls the owning TextSettingWidget's commitText on every focus change of its field, on gaining
 * focus as well as losing it.
 */
package com.Dalrarel.config.ui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class FocusChangeHandler implements ChangeListener<Boolean> {
	final TextSettingWidget owner;

	FocusChangeHandler(TextSettingWidget owner) {
		this.owner = owner;
	}

	/**
	 * Listen to focus changes
	 */
	@Override
	public void changed(ObservableValue<? extends Boolean> oldValue, Boolean oldScene, Boolean newScene) {
		// Running this on every change is harmless because commitText commits only when the text
		// differs from the last value.
		owner.commitText();
	}
}
