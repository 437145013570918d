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
 * Removes the PID named at entry 3 (of the module at entry 2) from the Data List (name at entry
 * 1, module at entry 2): 0 removed, 1 it was not in the list.
 */
public class DataListRemoveItem extends DataListBase implements EcuTask
{
	public DataListRemoveItem ()
	{
	}

	public DataListRemoveItem (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
		// The list is looked up by name and module only when construction recorded no error, so an
		// earlier error code is kept.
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
		// findModule takes the PID name (entry 3) first and the module name (entry 2) second.
		ConversionItem item = this.dataModule.findModule (
			((StringValue)((ValueSet)params).values.get (3)).value,
			((StringValue)((ValueSet)params).values.get (2)).value);
		// An unknown PID and a PID not in the list both give 1. The remove call takes out only the
		// first equal item.
		if ((item == null) || !this.selectedDataList.objects.remove (item))
		{
			return 1;
		}
		// Flagged only after an item was really removed.
		this.selectedDataList.modified = true;
		return 0;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new DataListRemoveItem (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "DataListRemoveItem";
	}
}
