package com.Dalrarel.VATFunctions.instructions2.datalists;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Loads the Data List definitions of this instruction (mode flags at entry 0, definitions at
 * entry 1) into the shared Data Lists, without grouping.
 */
public class DataListInit extends DataListBase implements EcuTask
{
	public DataListInit ()
	{
	}

	public DataListInit (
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
		// An error recorded while constructing is returned on every run, before the shared lists
		// are touched.
		if (this.errorCode != 0)
		{
			return this.errorCode;
		}
		// The params are cast to ValueSet here, so any other handler type throws
		// ClassCastException instead of returning an error code.
		this.dataLists.loadFromData (null, (ValueSet)params, 0);
		return 0;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new DataListInit (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "DataListInit";
	}
}
