/*
 * Forwards each Swing ChangeEvent from the slider to its owner's onSliderChanged.
 */
package com.Dalrarel.ui.playback;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener
{	final PlaybackSlider	owner;
	
	SliderChangeListener(PlaybackSlider owner)
	{	this.owner = owner;
	}
	
	@Override
	public void stateChanged(ChangeEvent e)
	{	owner.onSliderChanged(e);
	}
}
