package com.Dalrarel.VATFunctions.functions3;

//----------------------------------------------------------------------------
//This class is used to run a loop in its own thread
class FileRequestPoller extends Thread
{
	final FileRequestsFunction owner;
	
	//------------------------------------------------------------------------
	FileRequestPoller(FileRequestsFunction fileRequestsFunction)
	{
		super();
		
		// The poller holds its owner so the loop runs against that instance's webApi and status.
		owner = fileRequestsFunction;
	}
	
	//------------------------------------------------------------------------
	@Override
	public void run()
	{
		owner.pollLoop();
	}
}
//----------------------------------------------------------------------------
