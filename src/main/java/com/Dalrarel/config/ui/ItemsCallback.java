/*
 * Receives the dialog's selections, replaces the owning ComboListOption's items with them, and
 * then re-encodes and commits them through its runActions.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.settings.menu.ResultListener;

import java.util.ArrayList;

class ItemsCallback implements ResultListener {
	final ComboListOption owner;
	
	ItemsCallback(ComboListOption owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(ArrayList<String> results) {
		owner.setItems(results);
		owner.runActions();
	}
	
}
