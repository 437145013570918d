/*
 * Receives the list committed by ListEditorDialog and pushes it into the owning ListSettingWidget.
 */
package com.Dalrarel.config.ui;

import com.Dalrarel.settings.menu.ListCallback;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

class ListChangeHandler implements ListCallback {

	final ListSettingWidget owner;

	ListChangeHandler(ListSettingWidget owner) {
		this.owner = owner;
	}
	
	@Override public void itemsChanged(DefaultListModel<String> model) {
	}

	/**
	 * setItems must run first, because commitItems joins the widget's items into its text.
	 */
	@Override public void itemsLoaded(ArrayList<String> list) {
	    owner.setItems(list);
	    owner.commitItems();
	}
}
