package com.Dalrarel.app.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes AWT mouse events of a touch-mode component to the owner's Swing handlers.
 */
class HoverMouseListener extends MouseAdapter {

	final LayoutComponent owner;

	HoverMouseListener(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		owner.dispatchSwingClick(event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		owner.onSwingUp(event);
	}

	@Override
	public void mouseExited(MouseEvent event) {
		owner.onSwingMove(event);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		owner.onSwingDrag(event);
	}
}
