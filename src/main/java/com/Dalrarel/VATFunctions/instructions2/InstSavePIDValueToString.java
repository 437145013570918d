package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Writes the current value of a PID (name at entry 1, module at entry 2), formatted as it is
 * displayed, into the string parameter named at entry 3. Returns 551 for an unknown PID and 502
 * for a missing parameter.
 */
public class InstSavePIDValueToString extends ModuleDataBase implements EcuTask
{
	public InstSavePIDValueToString ()
	{
	}

	public InstSavePIDValueToString (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
	}

	@Override
	public int execute (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		// A nonzero errorCode is returned as it is, before any entry of the instruction data is
		// read.
		if (this.errorCode != 0)
		{
			return this.errorCode;
		}
		ValueSet values = (ValueSet)params;
		String pidName = ((StringValue)values.values.get (1)).value;
		String moduleName = ((StringValue)values.values.get (2)).value;
		// The PID is looked up before the target, so an unknown PID reports 551 even when the
		// string parameter is also missing.
		ConversionItem item = this.dataModule.findModule (pidName, moduleName);
		if (item == null)
		{
			logger.log (taskId, stepId, "Can not find PID: " + pidName + "; for module: " + moduleName);
			return 551;
		}
		String paramName = ((StringValue)values.values.get (3)).value;
		StringParameter target = StringParameter.findString (paramName, pad, this.stringTable, this.scratchPad);
		if (target == null)
		{
			logger.log (taskId, stepId, "Cannot find string parameter: " + paramName);
			return 502;
		}
		// This formats the rawValue the item already holds and does not trigger a new read.
		target.setValue (item.formatRead (item.rawValue));
		return 0;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new InstSavePIDValueToString (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "InstSavePIDValueToString";
	}
}
