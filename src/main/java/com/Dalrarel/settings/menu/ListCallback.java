/*
 * Callback between the list editor window and the field that owns it.
 */
package com.Dalrarel.settings.menu;

import java.util.ArrayList;

import javax.swing.DefaultListModel;

public abstract interface ListCallback {
	public abstract void itemsLoaded(ArrayList<String> list);

	/**
	 * Receives the editor's live model when the editor is closed.
	 */
	public abstract void itemsChanged(DefaultListModel<String> t);
}
