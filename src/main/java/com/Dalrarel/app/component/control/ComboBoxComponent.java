package com.Dalrarel.app.component.control;

/**
 * A drop-down list of text items.
 */
public interface ComboBoxComponent
{
	public void setItems(String[] s);

	public int getItemCount();

	public void addItem(String item);

	/**
	 * Items are removed by their text, not by their position.
	 */
	public void removeItem(String item);

	public void setSelectedIndex(int n);

	public String getSelectedText();
}
