package com.Dalrarel.VATFunctions.functions;

class TimeQueryThread extends Thread
{
	final SetWindowsTime owner;
	
	TimeQueryThread(SetWindowsTime owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		// Nothing joins or stops this thread. After a timeout in execute, it still runs to the end
		// and writes the owner's fields.
		owner.fetchNetworkTime();
	}
}
