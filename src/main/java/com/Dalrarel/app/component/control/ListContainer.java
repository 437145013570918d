package com.Dalrarel.app.component.control;

/**
 * The graph list (component 97): one PID display and one graph row per item.
 */
public interface ListContainer {
	public void setLocked(boolean locked);
	public void resizeRows(int width);
	public void selectRow(int row);
	public void moveRowUp();
	public void moveRowDown();
	/**
	 * type 0 acts on every graph, any other type on the selected one.
	 */
	public void setScaleVisible(int type, boolean visible);
	public void reset();
	public void setLockVisible(boolean visible);
	public void refresh();
	public void toggleSelected();
	public void setPaused(boolean paused);
	public void setSortMode(int sort);
	public boolean isItemVisible(int index);
	public void markStale();
}
