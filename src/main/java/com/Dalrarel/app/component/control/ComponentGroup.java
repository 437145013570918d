package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;

public interface ComponentGroup {
	public int getValueAt(int index);
	public LayoutComponent findChild(int x, int y);
	public int getCount();
	public int getColumnCount();
	public int getRowCount();
	public int getFirstIndex();
	public int getLastIndex();
	public int getSelectedIndex();
	public LayoutComponent getSelected();
	public LayoutComponent getFocused();
	public int getDepth();
	public int getChildAt(int index);
	/**
	 * This ComponentEvent2 comes from app.component.model. It is a distinct class from the
	 * view.model ComponentEvent2, even though the names match.
	 */
	public void add(ComponentEvent2 child);
	public void insert(int index, ComponentEvent2 child);
	public void clear();
	public void expandAll();
	public void collapseAll();
	public void refreshAll();
	public void setVisible(boolean value);
	public void swap(int index1, int index2);
	public void resize(int width, int height);
	public void removeAt(int index);
	public void setEnabledAt(int index, boolean value);
	public void setSelectedAt(int index, boolean value);
	public void select(int index);
	/**
	 * Both remove and removeAt take only an index, so implementers must keep them distinct or
	 * consistent.
	 */
	public void remove(int index);
	public void moveTo(int index);
	public void sortAscending();
	public void sortDescending();
	public void setLevel(int index);
}
