/*
 * Shows the track's current position as hours, minutes and seconds in a label with a raised and
 * lowered bevel border, rewriting the text in getKind only when the position has changed and
 * returning 1 when it has not.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javax.swing.BorderFactory;

public class TimeSliderLabel extends com.Dalrarel.a.a.widget.LabelWidget
{	com.Dalrarel.core.SpPlayback	track = null;
	/**
	 * Starts at -1.0 so the first poll with any other position updates the text.
	 */
	double	lastPosition = -1.0;

	public TimeSliderLabel()
	{	super();
	}

	public TimeSliderLabel(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	super(desc, data);
	}
	
	@Override
	protected void onLoad()
	{	super.onLoad();
		label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createLoweredBevelBorder()));
	}
	
	@Override
	public LayoutComponent createChild(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	return new TimeSliderLabel(desc, data);
	}
	
	@Override
	public int getKind()
	{	if(layoutInfo2 == null) return 1;
		track = (SpPlayback)layoutInfo2.store.getState(PlaybackSlider.PARAM_TRACK);
		if(track == null) return 1;
		if(track.position == lastPosition)
			return 1;
		lastPosition = track.position;
		int	hours, minutes;
		// The position is read as seconds: 3723.5 truncates to 3723, giving hours 1, minutes 62 -
		// 60 = 2 and seconds 3723.5 - 120 - 3600 = 3.5.
		int	time = (int)track.position;
		hours = time/3600;
		minutes = time/60 - hours*60;
		String	test = "";
		test = String.format(test, hours, minutes);
		double seconds = track.position - minutes*60 - hours*60*60;
		test += String.format("", seconds);
		setString(0, test);
		return 0;
	}
}
