/*
 * Keeps the editor's split pane divider at half the width, resetting it on every resize so that
 * both columns share the space equally.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SplitResizeListener extends ComponentAdapter
{
final ComponentEditPanel owner;
SplitResizeListener(ComponentEditPanel owner) { this.owner = owner; }
	@Override
	public void componentResized(ComponentEvent e) { owner.splitPane.setDividerLocation(0.5); }
}
