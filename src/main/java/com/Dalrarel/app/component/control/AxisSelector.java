package com.Dalrarel.app.component.control;

public interface AxisSelector {
	public boolean isActive();
	/**
	 * The counterpart of ChartControl.setSelector.
	 */
	public void bind(ChartControl value);
	public void select();
	public int getAxisIndex();
}
