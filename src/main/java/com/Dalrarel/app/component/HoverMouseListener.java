package com.Dalrarel.app.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes AWT mouse events to the owner; the method each event is sent to does not match the
 * event's name, so check the mapping before changing it.
 */
class HoverMouseListener extends MouseAdapter {

	final LayoutComponent owner;

	HoverMouseListener(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		owner.dispatchAwtClick(event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		owner.onAwtUp(event);
	}

	@Override
	public void mouseExited(MouseEvent event) {
		owner.onAwtMove(event);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		owner.onAwtDrag(event);
	}
}
