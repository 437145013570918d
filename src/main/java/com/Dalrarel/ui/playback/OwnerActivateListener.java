/*
 * A listener held by a PlaybackPanel; on an event of type 0 it asks the owner's player, when one
 * is set, to step by one scroll.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * Non static...we need the owner...
 */
class OwnerActivateListener implements EventListener2 {
	final PlaybackPanel owner;

	OwnerActivateListener(PlaybackPanel owner) {
		this.owner = owner;
	}

	public void onEvent(ComponentEvent2 ev) {
		if (ev.type == 0) {
			if (owner.player != null) {
				this.owner.player.stepByScroll(1);
			}
		}
	}
}
