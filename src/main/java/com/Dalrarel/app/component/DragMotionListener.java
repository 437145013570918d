package com.Dalrarel.app.component;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Dragged events go to forwardMouseMove and moved events go to forwardMouseDrag; keep this
 * crossing in mind when changing either method.
 */
class DragMotionListener extends MouseMotionAdapter {

	final LayoutComponent owner;

	DragMotionListener(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		owner.forwardMouseMove(event);
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		owner.forwardMouseDrag(event);
	}
}
