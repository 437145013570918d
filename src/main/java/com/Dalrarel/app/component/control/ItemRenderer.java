/*
 * Declares a renderer that is given a row and draws a ConversionItem at an index; getCurrent reads
 * the item back.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;

public interface ItemRenderer {
	public void setRow(int value);
	public void render(ConversionItem current, int index);
	public ConversionItem getCurrent();
}
