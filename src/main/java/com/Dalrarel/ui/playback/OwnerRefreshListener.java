package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

/**
 * On an event of kind 0, tells the owner's player to move on.
 */
class OwnerRefreshListener implements EventListener2
{
	final PlaybackPanel owner;
	OwnerRefreshListener(PlaybackPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Only kind 0 events act; with no player nothing happens.
	 */
	public void onEvent(ComponentEvent2 ev)
	{
		if (ev.type == 0)
		{
			if (owner.player != null)
			{
				this.owner.player.seekNextEvent();
			}
		}
	}
}
