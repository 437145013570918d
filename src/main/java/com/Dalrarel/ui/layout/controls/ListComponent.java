package com.Dalrarel.ui.layout.controls;

/**
 * A list of text items with one selected line.
 */
public interface ListComponent
{
	public void setEnabledState2(boolean value);

	public int getSelectedIndex();

	public String getSelectedText();

	public void setSelectedIndex(int index);

	/**
	 * In setItemsAt, addItem and removeItem, select names the line that is selected afterwards.
	 */
	public void setItemsAt(String[] items, int select);

	public void addItem(String item, int select);

	public void clearItems();

	public void removeItem(String item, int select);

	public void setComponentEnabled(boolean enabled);
}
