package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;

public interface ChartControl {
	public void setSmooth(boolean value);
	public void setLegend(boolean value);
	public void update();
	public void redraw();
	public boolean isZoomed();
	public ConversionItem getItem(int index);
	public void setAnimated(boolean value);
	public void setGrid(boolean value);
	public int getCount();
	/**
	 * The two interfaces refer to each other: AxisSelector.bind takes a ChartControl.
	 */
	public void setSelector(AxisSelector value);
	public void layout();
	public void setLabels(boolean value);
	public void clearSeries();
}
