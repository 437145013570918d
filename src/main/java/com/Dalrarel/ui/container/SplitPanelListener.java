/*
 * Reapplies the owning split panel's divider position each time the split pane is resized.
 */
package com.Dalrarel.ui.container;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SplitPanelListener extends ComponentAdapter
{
	final SplitPanel owner;

	SplitPanelListener(SplitPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		owner.applyDividerLocation(e);
	}
}
