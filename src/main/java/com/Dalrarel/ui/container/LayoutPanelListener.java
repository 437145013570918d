package com.Dalrarel.ui.container;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Re-lays out the children of the panel when it is resized.
 */
class LayoutPanelListener extends ComponentAdapter
{
	final LayoutPanel owner;

	LayoutPanelListener(LayoutPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		// Recomputes children on every resize so percentage bounds track the panel size.
		owner.layoutChildren();
	}
}
