package com.Dalrarel.VATFunctions.instructions2.datalists;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Sorts the items of the Data List (name at entry 1, module at entry 2) by their display name.
 */
public class DataListSort extends DataListBase implements EcuTask
{
	public DataListSort ()
	{
	}

	public DataListSort (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
		// The list is looked up only when construction recorded no error, so an earlier error code
		// is kept.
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
		// Case-insensitive, and List.sort is stable, so names equal apart from case keep their
		// order. A null display name throws NullPointerException.
		this.selectedDataList.objects.sort (
			(a, b) -> a.getDisplayName ().compareToIgnoreCase (b.getDisplayName ()));
		// Flagged even when the order did not change.
		this.selectedDataList.modified = true;
		return 0;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new DataListSort (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "DataListSort";
	}
}
