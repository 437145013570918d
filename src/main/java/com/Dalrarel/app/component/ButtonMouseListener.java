/*
 * Passes AWT mouse button and crossing events to the owning LayoutComponent. Press, release and
 * exit each call two owner methods, the handle or finish step first, while entry calls only
 * onSwingDrag.
 */
package com.Dalrarel.app.component;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ButtonMouseListener extends MouseAdapter {

	final LayoutComponent owner;

	ButtonMouseListener(LayoutComponent owner) {
		this.owner=owner;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		owner.handleSwingPress(event);
		owner.onSwingDown(event);
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		owner.handleSwingRelease(event);
		owner.onSwingUp(event);
	}

	@Override
	public void mouseExited(MouseEvent event) {
		owner.finishSwingDrag(event);
		owner.onSwingMove(event);
	}

	@Override
	public void mouseEntered(MouseEvent event) {
		owner.onSwingDrag(event);
	}
}
