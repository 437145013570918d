package com.Dalrarel.app.component.control;

public interface ListContainer {
	public void insertAt(int index);
	public void removeAt(int index);
	public void setItemEnabled(int index, boolean value);
	public void scrollToTop();
	public void setScrollable(boolean value);
	public void setAutoScroll(boolean value);
	public void clear();
	public void refresh();
	public void setSorted(boolean value);
	public void sort();
	public void pack();
	/**
	 * contains checks an int index, not an item value; insertAt and removeAt work on indices too.
	 */
	public boolean contains(int index);
	public void ensureVisible(int index);
	public void scrollToBottom();
}
