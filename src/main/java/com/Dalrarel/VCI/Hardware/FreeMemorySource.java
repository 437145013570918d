package com.Dalrarel.VCI.Hardware;

// Returns the Java free memory
class FreeMemorySource extends Metric
{
	@Override
	public double getValue()
    {
		// Free heap in bytes at the time of the call.
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();  
		return (double)freeMemory;

    }
}
