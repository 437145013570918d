package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;

public interface ChartListener {
	public void setOffset(int value);
	public void onReset();
	public void setDirty(boolean value);
	public void setRepaint(boolean value);
	public void onChange();
	/**
	 * The flag limits the count to active items only when it is true.
	 */
	public int countItems(boolean activeOnly);
	public void onDispose();
	public void onItemChanged(ConversionItem item);
	public void setLocked(boolean value);
	/**
	 * Pairs with setPosition; setOffset has no getter in this interface.
	 */
	public int getPosition();
	public void setPosition(int value);
}
