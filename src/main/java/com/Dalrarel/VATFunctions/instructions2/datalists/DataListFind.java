package com.Dalrarel.VATFunctions.instructions2.datalists;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;

/**
 * Reports whether the Data List (name at entry 1, module at entry 2) holds the PID named at
 * entry 3: 0 it does, 1 it does not.
 */
public class DataListFind extends DataListBase implements EcuTask
{
	public DataListFind ()
	{
	}

	public DataListFind (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
		if (this.errorCode == 0)
		{
			this.findDataList ((ValueSet)params, 1, 2);
		}
	}

	@Override
	public int execute (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		if (this.errorCode != 0)
		{
			return this.errorCode;
		}
		// The PID is looked up in the module at entry 2, the module of the Data List.
		ConversionItem item = this.dataModule.findModule (
			((StringValue)((ValueSet)params).values.get (3)).value,
			((StringValue)((ValueSet)params).values.get (2)).value);
		// An unknown PID gives 1, the same as a PID that is not in the list, and nothing is
		// logged, so the caller cannot tell the two apart.
		return (item != null) && this.selectedDataList.containsObject (item) ? 0 : 1;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new DataListFind (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "DataListFind";
	}
}
