/*
 * Declares selection over an array of LayoutComponent items, set as a whole with a flag or per
 * index, with an int mode and a clearSelection call.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;

public interface SelectableComponent {
	public void setEnabled(boolean value);
	public void setItems(LayoutComponent[] items);
	public void setSelected(boolean value, int flag);
	public void setSelectedAt(int index, boolean value);
	public void setMode(int value);
	public void clearSelection();
}
