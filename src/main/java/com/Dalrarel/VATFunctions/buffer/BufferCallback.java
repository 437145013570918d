/*
 * Adapts a StatisticBuffer to the DataProcessor interface: it becomes the scaling evaluator's
 * callback and forwards each process call unchanged to the owner's resolveDouble.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

class BufferCallback implements DataProcessor 
{

	final StatisticBuffer owner;

	BufferCallback(StatisticBuffer owner) 
	{
		this.owner = owner;
	}

	@Override
	public int process(String testPointName, ArrayList<Double> bufferSize, BoolValue pluginID,
			EvalContext cmdParams) {
		return owner.resolveDouble(testPointName, bufferSize, pluginID, cmdParams);
	}
}
