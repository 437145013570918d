/*
 * Declares a combo box whose selection is set and read either by item text or by index, and whose
 * items are replaced as a whole or appended one at a time.
 */
package com.Dalrarel.app.component.control;

public interface ComboBoxControl {
	public void setSelectedItem(String value);
	public void setItems(String[] items);
	public void addItem(String value);
	public void setSelectedIndex(int value);
	public int getSelectedIndex();
	public String getSelectedItem();
}
