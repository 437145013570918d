package com.Dalrarel.VCI.Hardware;

// Returns the java max memory
class MaxMemorySource extends Metric
{
	@Override
	public double getValue()
    {
		// Maximum heap in bytes that the JVM will try to use.
		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();  
		return (double)maxMemory;

    }
}
