package com.Dalrarel.app.component;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Passes dragged and moved events of a design-mode component to the owner's Swing handlers.
 */
class DragMotionListener extends MouseMotionAdapter {

	final LayoutComponent owner;

	DragMotionListener(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		owner.handleSwingDrag(event);
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		owner.handleSwingMove(event);
	}
}
