/*
 * Declares a selector that is bound to a ChartControl and reports a selected index and a selected
 * flag; ChartControl.setSelector takes one in return.
 */
package com.Dalrarel.app.component.control;

public interface AxisSelector {
	public void setGraphRecord(ChartControl graph);
	public int getSelectedIndex();
	public boolean isSelected();
	public void resetSelection();
}
