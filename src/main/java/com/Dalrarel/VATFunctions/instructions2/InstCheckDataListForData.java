package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleEntry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Instruction that checks that every item of a Data List has data.
 */
public class InstCheckDataListForData 
	extends DataListBase
	implements EcuTask, ValueSource
{

	private static final int MODE_LOCAL = 1;
	private static final int MODE_REMOTE = 2;
	private static final int MODE_NONE = 0;
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;

	private boolean needsRebuild = false;
	// Name used to find the selected Data List.
	private String dataListName;

	// The currently prepared data list.
	protected ProjectNode cachedDataList = null;

	// One row per item of the prepared data list.
	private ArrayList<ModuleEntry> checkRows = null;

	// No arg constructor required for Instruction Scanner.
	public InstCheckDataListForData ()
	{
	}

	// Instantiate an instance for execution.
	// Process the initialization parameters and prepare for execution.
	public InstCheckDataListForData (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);

		// Abort if the parent failed.
		if (this.errorCode != 0)
		{
			// When the parent reports an error, the mode flags are never read, so they stay 0.
			return;
		}

		// Parameters: First item is the mode bits.
		// If Bit 0 is on, the next parameter is the Data List name.
		this.flags = ((IntValue)((ValueSet)params).values.get (0)).value;
		// Flag 2 takes priority over everything else. With no flags, the list is resolved once
		// here from params 1 and 2. With only flag 1, just the name is kept and the list is looked
		// up on each run.
		if ((this.flags & FLAG_TWO) == 0)
		{
			if ((this.flags & FLAG_ONE) == 0)
			{
				this.findDataList ((ValueSet)params, 1, 2);
			}
			else
			{
				// Collect the name to use to find the selected Data List.
				this.dataListName = ((StringValue)((ValueSet)params).values.get (1)).value;
			}
		}

		// Register to be told when the rows must be reset.
		this.outputSet.addHook (this);
	}

	// Intialize the rows.
	private void buildRows ()
	{
		ConversionItem item;

		// Each row keeps a history cursor of size 32 over one item of the list.
		this.checkRows = new ArrayList<ModuleEntry>(
			this.selectedDataList.objects.size ());
			
		for (int index=0; index < this.selectedDataList.objects.size (); index++)
		{
			item = this.selectedDataList.objects.get (index);
			this.checkRows.add (new ModuleEntry (
				item, new HistoryCursor (item, 32)));
		}
	}

	// Get a instance for execution. Do initialization steps.
	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new InstCheckDataListForData (
			taskId, stepId,
			params, pad, args);
	}

	// Mark the rows for a reset and drop the prepared data list,
	// so that both are rebuilt on the next run.
	@Override
	public int getValue ()
	{
		// Called through the listener. Clearing cachedDataList forces buildRows on the next run,
		// so the cursor reset below applies to freshly built rows.
		this.needsRebuild = true;
		this.cachedDataList = null;
		// Return value is a dummy.
		return 0;

	}

	// Check that every row of the data list has data.
	// If any row has no data, report 1.
	// Otherwise, report 0.
	// The rows are rebuilt whenever the selected data list changes.
	@Override
	public int execute (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		if (this.errorCode != 0)
		{
			// Prior Error.
			return this.errorCode;
		}

		// Set the Module Data List to use for the chain.
		if ((this.flags & FLAG_ONE) != 0 && (this.flags & FLAG_TWO) == 0)
		{
			// The Data List parameters.
			String moduleKey = "*";
			// "*" stays as the module key when no module resolves.
			this.module = this.resolveModule (moduleKey);
			if (this.module != null)
			{
				moduleKey = this.module.ecuName;
			}

			// Locate the selected Data List.
			this.selectedDataList = this.dataLists.findItem (
				this.dataListName, moduleKey);
		}
		else if ((this.flags & FLAG_TWO) > 0)
		{
			// Use the current training information.
			this.selectedDataList = this.dataModule.getDataList ();
		}

		// In mode 0, a failed lookup in the constructor already set 552, so this point is reached
		// only in modes 1 and 2.
		if (this.selectedDataList == null)
		{
			// Report the issue and end.
			this.logger.logError(taskId, stepId,
				"Can not find data List: "+this.dataListName+"; for module: "+this.moduleName); 
			return 552;
		}

		// Check to see if the local version needs to be rebuilt.
		// This can be the case if:
		// 1) No rows have been created yet.
		// 2) The selected data list changed or a reset was requested.
		if (!this.selectedDataList.equals (this.cachedDataList))
		{
			this.buildRows ();
			this.cachedDataList = this.selectedDataList;
		}

		if (this.needsRebuild)
		{
			// Restart the data collection cycle.
			this.needsRebuild = false;
			
			for (int index=0; index < this.checkRows.size (); index++)
			{
				this.checkRows.get(index).view.resetCursor ();
			}
		}

		// Check every row for data.
		int index = 0;
		com.Dalrarel.VCI.block.ModuleEntry row;
		// Stops at the first row with no data and returns 1, so later rows are not read on that
		// run. An empty list returns 0.
		while (index < this.checkRows.size ())
		{
			row = this.checkRows.get (index);
			// Be sure that all rows have collected data.
			row.view.readAll ();
			if (row.view.count == 0)
			{
				// This row has no data yet.
				return 1; 
			}
			index++;
		}

		return 0;
	}

	// Get a textual description of what the function does.
	@Override
	public String getDescription ()
	{
		return "InstCheckDataListForData";
	}


} // END CLASS
