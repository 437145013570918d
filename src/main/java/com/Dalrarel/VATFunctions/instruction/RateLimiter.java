package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.app.component.ScreenConstants;

public class RateLimiter implements ScreenConstants
	{
	/**
	 * Returns the time to store as the next lastTickTime.
	 */
	public static long waitMinimumInterval(ElapsedTimer timer, long lastTickTime)
		{
		// Pause for a minimum interval so that the user has time to see when something has changed
		long value = timer.getElapsedMillis();
		// If the elapsed time is below lastTickTime, no wait is made.
		if (value >= lastTickTime && value - lastTickTime < 250L)
			{
			try
				{
				// For example, 100 ms since the last tick gives a 150 ms sleep.
				Thread.sleep(250L - (value - lastTickTime));
				}
			catch (InterruptedException e)
				{
				}
			value = timer.getElapsedMillis();
			}
		return value;
		}
	}
