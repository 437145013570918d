/*
 * Hands each ComponentEvent2 from the view's EventListener2 callback to the owning panel's
 * handleSelection.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class SelectionListener implements EventListener2 {
	
	final BookmarkPanel owner;
	
	SelectionListener(BookmarkPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onEvent(ComponentEvent2 e) {
		owner.handleSelection(e);
	}
	
}
