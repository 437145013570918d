/*
 * Declares operations on indexed elements: per-index state and selection, editable, multi-select
 * and focusable switches, and clear, update-all and commit calls.
 */
package com.Dalrarel.app.component.control;

public interface ElementListener {
	public void setEditable(boolean value);
	public void setElementState(int index, boolean value);
	public void clear();
	public void selectElement(int index);
	public void updateAll();
	public void setMultiSelect(boolean value);
	public void commit();
	public void setFocusable(boolean value);
}
