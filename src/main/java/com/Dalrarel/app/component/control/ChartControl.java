/*
 * Declares chart actions (grid, symbols, zoom, bottom zoom, undo zoom and scroll), indexed access
 * to ConversionItem entries counted by getItemCount, a has-data flag and a rebuild hook. It is
 * paired with an AxisSelector through setSelector.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;

public interface ChartControl {
	public void toggleGrid(boolean selectedOnly);
	public void toggleSymbols();
	public void zoom(boolean out);
	public void zoomBottom(boolean out);
	public void undoZoom();
	public void scroll(boolean down);
	public int getItemCount();
	public ConversionItem getItem(int index);
	/**
	 * The two interfaces refer to each other: AxisSelector.setGraphRecord takes a ChartControl.
	 */
	public void setSelector(AxisSelector selector);
	public boolean hasDataFlag();
	public void setHasData(boolean changed);
	public void onRebuild();
}
