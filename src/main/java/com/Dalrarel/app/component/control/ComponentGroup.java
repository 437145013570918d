/*
 * Declares a grid of LayoutComponent cells addressed by row and column, with row selection,
 * sorting, per-row and full refresh, row swapping, scrolling and per-row enable and flag setters.
 * Options arrive as a ComponentEvent2, either for the whole group or for one row through the
 * overloaded applyOptions. Row and column arguments are plain int indices; the interface sets no
 * bounds on them and holds no state of its own.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;

public interface ComponentGroup {
	public LayoutComponent getCell(int row, int col);
	public int getRowCount();
	public int getSelectedRow();
	public void selectRow(int index);
	public void setActive(boolean active);
	public int getRowHeight();
	public int getHeaderHeight();
	/**
	 * The direction is an int; nothing here fixes which values stand for which sort order.
	 */
	public void sortByColumn(int col, int direction);
	public void refreshRow(int row);
	public void refreshAll();
	public void swapRows(int index1, int index2);
	public LayoutComponent getSelectedCell();
	public void scrollToRow(int row);
	public void updateHeaderVisibility();
	public void applyOptions(ComponentEvent2 event);
	public void applyOptions(int row, ComponentEvent2 event);
	public int getScrollHeight();
	public void captureSelectedRow();
	public int getSortColumn();
	public void setRowEnabled(int row, boolean enabled);
	public void setRowFlag(int row, boolean flag);
	public int getSelectedIndex(int which);
	public LayoutComponent getSelectedComponent();
	public void captureSelection();
	public void setActiveColumn(int mode);
	public int getRowHeightFor(int row);
}
