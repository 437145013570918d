package com.Dalrarel.VCI.Hardware;

// Returns the number of avaliable processors in hardware
class ProcessorCountSource extends Metric
{
	@Override
	public double getValue()
    {
		// Processor count reported by the JVM, returned as a double.
		Runtime runtime = Runtime.getRuntime();
		double numProcessors = runtime.availableProcessors();  
		return numProcessors;

    }
}
