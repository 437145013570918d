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
 * Adds the PID named at entry 3 (of the module at entry 2) to the Data List (name at entry 1,
 * module at entry 2) unless it is already there. Returns 551 for an unknown PID.
 */
public class DataListAddItem extends DataListBase implements EcuTask
{
	public DataListAddItem ()
	{
	}

	public DataListAddItem (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
		// The Data List is resolved once, at creation, and each run reuses it.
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
		String pidName = ((StringValue)((ValueSet)params).values.get (3)).value;
		// The PID is looked up in the module at entry 2, the same module that names the Data List.
		ConversionItem item = this.dataModule.findModule (
			pidName, ((StringValue)((ValueSet)params).values.get (2)).value);
		if (item == null)
		{
			logger.log (taskId, stepId, "Can not find PID: " + pidName);
			return 551;
		}
		// Duplicates are skipped, and modified is set only when an item is actually added, so
		// repeating this step leaves the list unmarked.
		if (!this.selectedDataList.containsObject (item))
		{
			this.selectedDataList.objects.add (item);
			this.selectedDataList.modified = true;
		}
		return 0;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new DataListAddItem (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "DataListAddItem";
	}
}
