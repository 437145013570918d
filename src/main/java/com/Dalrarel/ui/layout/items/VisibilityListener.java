package com.Dalrarel.ui.layout.items;

/**
 * A status display that the design view resets and switches: refreshStatus shows the current VIN and
 * vehicle text again, setVisibility sets whether the VIN shows (above 0) and refreshes.
 */
public interface VisibilityListener {
	public void refreshStatus();

	/**
	 * Values above 0 show the VIN; 0 and below hide it.
	 */
	public void setVisibility(int visibility);
}
