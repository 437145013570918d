package com.Dalrarel.app.chart;

/**
 * A layout component that takes extra state flags, such as the action-select page's 0x20000
 * (selected) on the clicked choice button.
 */
public interface FlaggedComponent {
	/**
	 * The flags are bits; the choice page passes 0x20000 to mark the clicked choice.
	 */
	public void addFlags(int flags);
}
