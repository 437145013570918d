/*
 * Shows the SpPlayback position from layout store slot 10 as hours:minutes:seconds text with
 * millisecond precision, rebuilt on every getKind call.
 */
package com.Dalrarel.chart.pid;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

public class TimeLabel extends TextLabel
{
	public TimeLabel() {}

	SpPlayback playbackState = null;
	double lastSeconds = -1;
	
   // C---------------------------------------------------
    public TimeLabel(ComponentDescriptor c, ScratchPad state)
    {
        super(c, state);
    }
    
    
	// C---------------------------------------------------
	@Override
	protected void onLoad()
    {
		super.onLoad();
	    setNumber(2, 3);	    
	} 
	
    
	// C---------------------------------------------------
	@Override
	public LayoutComponent createChild(ComponentDescriptor c, ScratchPad state) 
	{
		return new TimeLabel(c, state);
	}

	// C---------------------------------------------------
	@Override
	public int getKind() 
	{		
		if (layoutInfo2 == null)
		{
			return 1;
		}
		
		playbackState = (SpPlayback)layoutInfo2.store.getState(10);
         
		// Returns 1 while no playback is available and 0 once the text has been set.
		if (playbackState == null) return 1;
		
		lastSeconds = playbackState.position;
		
		int[] parts = new int[2];
		
		int currentSeconds = (int)playbackState.position;
		// Hours and minutes come from the whole seconds, and the remainder keeps the fraction.
		// Example: position 3725.5 gives 1 hour, 62 - 60 = 2 minutes and 5.5 seconds, shown as
		// 01:02:05.500.
		parts[0] = currentSeconds / 3600;
		parts[1] = currentSeconds / (60) - parts[0] * 60;
		 
		String t = String.format("%02d:%02d:", parts[0], parts[1]);
		
		double thousands = (playbackState.position - (parts[1] * 60) - (parts[0] * 60 * 60));
		// %06.3f pads the seconds to two digits before the point.
		t += String.format("%06.3f", thousands);
		 
		setString(0, t);
		
		return 0;
	}
}
