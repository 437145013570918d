package com.Dalrarel.app.ui.display;

/**
 * The trend display (display type 102) as the playback view controls drive it: moving and scaling
 * the view, following the popup, and starting or stopping it.
 */
public interface TrendView {
	public void moveUp();
	public void moveDown();
	public void increaseX();
	public void decreaseX();
	public void increaseY();
	public void decreaseY();
	public void reset();
	public void popupShown();
	public void popupHidden();
	/**
	 * False stops the trend display and true starts it; the other methods only move or scale the
	 * view.
	 */
	public void setActive(boolean active);
}
