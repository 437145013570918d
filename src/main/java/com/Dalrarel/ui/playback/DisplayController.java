package com.Dalrarel.ui.playback;

import com.Dalrarel.core.SpPlayback;

/**
 * A playback display driven by the view-control panel and the display-item panel: it moves and
 * scales its view, toggles grid lines, ticks and axes, follows the popup and starts or stops its
 * refresh.
 */
public interface DisplayController {
	public void moveUp();
	public void moveDown();
	public void increaseX();
	public void decreaseX();
	public void increaseY();
	public void decreaseY();
	public void reset();
	/**
	 * toggleGraphTicks flips its state on each call, while setGraphLinesVisible and toggleAxis
	 * take the wanted state outright.
	 */
	public void toggleGraphTicks();
	public void setGraphLinesVisible(boolean visible);
	public void toggleAxis(boolean value);
	/**
	 * The trace the display shows now, or null.
	 */
	public SpPlayback getActiveView();
	public void popupShown(boolean showing);
	public void popupHidden(boolean showing);
	public void setAutoRefresh(boolean value);
	public void setRefreshing(boolean value);
	/**
	 * start and stop begin and end the display's refresh.
	 */
	public void start();
	public void stop();
}
