package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;

/**
 * One graph row (component 96) of a graph list: the list sets its item and index, aligns the
 * label widths of all rows and forwards the zoom, pan, grid and symbol buttons.
 */
public interface ChartListener {
	public void setSource(ConversionItem item);
	public void release();
	public int getSelectionCount(boolean user);
	public void zoomX(boolean scaleIn);
	public void panY(boolean forward);
	public void autoScale();
	public void panX(boolean forward);
	public void toggleGrid();
	public void updateSymbols();
	public int measureLabelWidth();
	public void setLabelWidth(int width);
	public void setPanelIndex(int index);
	public void onStreamingReady();
}
