/*
 * Declares a view of one ConversionItem with selectable, highlighted and editable switches, an int
 * level and a refresh call.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;

public interface ItemControl {
	public void refresh();
	public void setSelectable(boolean value);
	public void setHighlighted(boolean value);
	public void setLevel(int value);
	public void setEditable(boolean value);
	public void setItem(ConversionItem value);
}
