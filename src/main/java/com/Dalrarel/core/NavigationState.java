package com.Dalrarel.core;

/**
 * Navigation requests shared through scratch pad slot 38: the navigation bars post a request
 * (pending, action), the action select navigator consumes it, and the state machine follows a
 * jump (jumpTo, -1 for none) or runs its alternate state (altRequested).
 */
public class NavigationState extends DiagnosticNode implements EcuDataHandler
{
	public boolean pending = false;
	public int action = 0;
	/**
	 * -1 means no jump is requested; any other value is a state for the machine to follow.
	 */
	public int jumpTo = -1;
	public boolean altRequested = false;

	public NavigationState(ScratchPad pad)
	{
		pad.addState(this, 38);
	}

	public String getName()
	{
		return "NavigationState";
	}

	public int getMode()
	{
		return 0;
	}
}
