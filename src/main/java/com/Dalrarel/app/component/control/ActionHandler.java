package com.Dalrarel.app.component.control;

/**
 * The button-bar actions of a data table (graph/display/DualTablePanel).
 */
public interface ActionHandler {
	public void setUndoEnabled(boolean value);
	public void setColumnIndices(int[] values);
	public void setVisibleRowCount(int value);
	public void moveRowUp();
	public void moveRowDown();
	public void toggleRowGroup(boolean check);
}
