/*
 * Declares a string list that setItems fills together with an extra int. insertItem, updateItem
 * and removeAt edit it by index, and getCount counts it.
 */
package com.Dalrarel.app.component.control;

public interface ListControl {
	public void setItems(String[] items, int value);
	public void removeAt(int index);
	public int getCount();
	public void setScrollable(boolean value);
	public String getSelectedItem();
	public void insertItem(String value, int index);
	public void updateItem(String value, int index);
	public void clearItems();
	public void setEditable(boolean value);
}
