package com.Dalrarel.VATFunctions.instructions2.datalists;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.ProjectNode;

import java.util.ArrayList;

/**
 * Copies the items of the Data List (name at entry 1, module at entry 2) into the Data List (name
 * at entry 3, module at entry 4), replacing its items.
 */
public class DataListCopy extends DataListBase implements EcuTask
{
	// The Data List the items are copied from.
	private ProjectNode source;

	public DataListCopy ()
	{
	}

	public DataListCopy (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
		if (this.errorCode == 0)
		{
			this.findDataList ((ValueSet)params, 1, 2);
		}
		if (this.errorCode == 0)
		{
			// The first lookup's result is saved before findDataList runs again, because the
			// second call replaces selectedDataList with the destination.
			this.source = this.selectedDataList;
			this.findDataList ((ValueSet)params, 3, 4);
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
		// Clearing first makes the copy replace the destination's items instead of appending to
		// them.
		this.selectedDataList.clearObjects ();
		// addAll copies references, so both lists then hold the same item objects, in source
		// order.
		this.selectedDataList.objects.addAll (this.source.objects);
		this.selectedDataList.modified = true;
		return 0;
	}

	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new DataListCopy (taskId, stepId, params, pad, args);
	}

	@Override
	public String getDescription ()
	{
		return "DataListCopy";
	}
}
