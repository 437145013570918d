/*
 * Deactivates the panel's view button when its popup menu closes or is canceled, unless the mouse
 * pointer is over the view at that moment. A pointer resting on the button therefore keeps it
 * active. Both handlers use the same bounds test.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.control.ButtonComponent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupCloseListener implements PopupMenuListener {

	final BookmarkPanel owner;
	
	PopupCloseListener(BookmarkPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		// The view must be a ButtonComponent, or the cast at the end throws.
		java.awt.Point location = java.awt.MouseInfo.getPointerInfo().getLocation();
		java.awt.Point objectLocation = owner.view.getSwingComponent().getLocationOnScreen();
		// Edges count as inside. With the view at (100,200) and sized 80x30, a pointer at
		// (180,230) is inside, so the method returns early.
		if (location.x >= objectLocation.x &&
			location.x <= objectLocation.x + owner.view.getSwingComponent().getWidth() &&
			location.y >= objectLocation.y &&
			location.y <= objectLocation.y + owner.view.getSwingComponent().getHeight())
			return;
		((ButtonComponent)owner.view).setActive(false);
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		java.awt.Point location = java.awt.MouseInfo.getPointerInfo().getLocation();
		java.awt.Point objectLocation = owner.view.getSwingComponent().getLocationOnScreen();
		if (location.x >= objectLocation.x &&
			location.x <= objectLocation.x + owner.view.getSwingComponent().getWidth() &&
			location.y >= objectLocation.y &&
			location.y <= objectLocation.y + owner.view.getSwingComponent().getHeight())
			return;
		((ButtonComponent)owner.view).setActive(false);
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}

}
