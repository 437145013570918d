/*
 * Declares a graph fed with Double values and labels or with ConversionItem entries. It has a
 * minimum-to-maximum range, a step, and fill, smooth, animation and grid switches, plus fit,
 * center, redraw, flush and clear calls. getMinValue, getMaxValue and getPointCount read results
 * back, and setRoot attaches a LayoutComponent.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.app.component.LayoutComponent;

public interface GraphComponent {
	public void reset();
	public void setFilled(boolean value);
	public void setValues(Double[] values);
	public double getMinValue();
	public double getMaxValue();
	public void fit();
	public void redraw();
	public void clearGraph();
	public void setStep(int value);
	public void setAnimated(boolean value);
	public void flush();
	public void setRoot(LayoutComponent value);
	public void removeAt(int index);
	public void setRange(double minValue, double maxValue);
	public void setGridVisible(boolean value);
	public void addItem(ConversionItem item);
	public void setSmooth(boolean value);
	public void center();
	public void setLabels(Double[] labels);
	public int getPointCount();
}
