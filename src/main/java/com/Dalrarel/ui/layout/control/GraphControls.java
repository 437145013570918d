package com.Dalrarel.ui.layout.control;

import com.Dalrarel.VCI.block.ConversionItem;

/**
 * A graph of one item (ChartGraph): its item, its zoom and pan buttons, grid and pointer, and the
 * selected sample.
 */
public interface GraphControls
{
	public void setSource(ConversionItem item);

	public void clearSource();

	/**
	 * True zooms in and false zooms out; zoomX takes the same flag.
	 */
	public void zoomY(boolean zoomin);

	public void zoomX(boolean zoomin);

	public void updateAxes();

	public void panY(boolean up);

	public void toggleGrid();

	public void togglePointer();

	public int getNothing();

	public void onModeChange(int i);

	public void setSelectedIndex(int i);
}
