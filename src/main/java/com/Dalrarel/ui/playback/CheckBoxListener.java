/*
 * Forwards each action event from a bookmark checkbox to the owning panel's onCheckBoxToggled,
 * which updates the trace selection.
 */
package com.Dalrarel.ui.playback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxListener implements ActionListener {
	
	final BookmarkPanel owner;
	
	CheckBoxListener(BookmarkPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.onCheckBoxToggled(e);
	}
	
}
