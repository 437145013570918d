package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;

/**
 * A container that shows one of its children at a time (the card panel).
 */
public interface CardHolder {
	/**
	 * The card shown now, or null when none is.
	 */
	public LayoutComponent getSelected();
}
