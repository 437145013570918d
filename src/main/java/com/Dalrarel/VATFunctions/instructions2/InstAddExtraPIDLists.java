package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Instruction that adds extra PID lists to the Data Module, once.
 * Lists are taken by the PID list name given as a parameter and by the
 * PID list names attached to the entries of the active module.
 */
public class InstAddExtraPIDLists extends ModuleDataBase implements EcuTask
{
	private static final int STATE_FLAG = 1;
	
	// The PID list name taken from the parameters.
	private String pidListName;

	// Table containing all known modules and their PID list names.
	private ModuleRegistry pidTable;
	// Used to find the project the active module belongs to.
	private ActionSelectNavigator kernelCache;

	// No arg constructor required for Instruction Scanner.
	public InstAddExtraPIDLists ()
	{
	}

	// Instantiate an instance for execution.
	// Process the initialization parameters and prepare for execution.
	public InstAddExtraPIDLists (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);

		// With null params, pidListName stays null and execute skips the by-name step.
		if (params != null)
		{
			this.pidListName = ((StringValue)((ValueSet)params).values.get (1)).value;
		}

		// A missing registry at slot 18 makes every execute a no-op that returns 0.
		this.pidTable = (ModuleRegistry)this.stringTable.getState (18);
		this.kernelCache = (ActionSelectNavigator)this.scratchPad.getState(2);
	}

	// Retrieve an instance for execution. Do initialization steps.
	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new InstAddExtraPIDLists (
			taskId, stepId,
			params, pad, args);
	}

	// Add extra lists by PIDLIST name.
	// Add lists based on the entries of the active module.
	// Runs only once.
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

		// The done flag makes every call after the first return 0, because isComplete always
		// reports false.
		if (this.pidTable == null || this.done)
		{
			return 0;
		}
		
		// Local values for use. Contained in this method only.
		int 				index;		// loop cursor
		ArrayList<ConversionItem>	modules;
		ConversionItem			pid;

		if (params != null)
		{
			String tempNameOfPIDLIST = this.pidListName;
			// If the source project is known, only modules from the same project are added. If it
			// is unknown, every module with the tag is added.
			modules = this.pidTable.findModulesByTag (tempNameOfPIDLIST);
			
			// Find the mapped project assigned to the currently Active Module.
			ModuleView sourceItem = SystemLocator.findSystemTypeDef(
				this.kernelCache, this.vehicle);

			for (index=0; index<modules.size(); index++)
			{
				pid = modules.get(index);
				if (sourceItem != null)
				{
					// Only add a module with the same Project Name.
					if (sourceItem.group.compareTo(pid.moduleName) == 0)
					{
						this.dataModule.addModule (pid);
					}
				}
				else 
				{
					// No project known: add every module.
					this.dataModule.addModule (pid);
				}
			}
		}

		// The loop stops early when a command is pending. done is still set afterward, so any
		// entries not reached are never added.
		for (index=0; index < this.vehicle.activeModule.entries.size () && !this.outputSet.abortFlag; index++)
		{
			// Property 8 of an entry, when present, gives a PID list name at index 1, and all
			// modules with that tag are added regardless of project.
			ValueSet v = (ValueSet)this.vehicle.activeModule.entries.get (index).getSegment(8);
			if (v != null)
			{
				ArrayList<ConversionItem> pids;
				String tempNameOfPIDLIST = ((StringValue)v.values.get (1)).value;
				pids = this.pidTable.findModulesByTag (tempNameOfPIDLIST);

				int inner;
				for (inner=0; inner<pids.size(); inner++)
				{
					this.dataModule.addModule (pids.get(inner));
				}
			}		
		}

		this.done = true;
		return 0;
	}

	// Find out if this function is done.
	@Override
	public boolean isComplete ()
	{
		return false;
	}

	// Get a textual description of what the function does.
	@Override
	public String getDescription ()
	{
		return "InstAddExtraPIDLists";
	}

	// Put a local flag so that it only runs once
	private boolean done = false;

} // END CLASS
