package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.PidProperties;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Instruction that checks whether the pending module of the Data Module
 * has a PID property.
 */
public class InstCheckPIDPropertyOutputPrecondition extends ModuleDataBase implements EcuTask
{
	// Object used to decide that a module has a property.
	private PidProperties propertyLookup;

	// No arg constructor required for Instruction Scanner.
	public InstCheckPIDPropertyOutputPrecondition ()
	{
	}

	// Instantiate an instance for execution.
	// Process the initialization parameters and prepare for execution.
	public InstCheckPIDPropertyOutputPrecondition (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		// Permit chaining.
		super (taskId, stepId, params, pad, args);
		// The lookup may be null; execute treats that as not found and returns 0 instead of
		// failing.
		this.propertyLookup = PidProperties.get (this.stringTable);
	}

	// Retrieve an instance for execution. Do initialization steps.
	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new InstCheckPIDPropertyOutputPrecondition (
			taskId, stepId,
			params, pad, args);
	}

	// Determine if the pending module has an entry in the property lookup.
	// Returns 1 if found; returns 0 if not found or if the lookup or
	// the pending module is missing.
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

		if (this.propertyLookup == null)
		{
			// No property lookup available.
			return 0;
		}
		else if (this.dataModule.pendingModule == null)
		{
			// No module received.
			return 0;
		}

		// Only the value stored under index 0 for the pending module's key is checked; any
		// non-null value counts as found.
		if (this.propertyLookup.getValue(
			this.dataModule.pendingModule.pidName, 0) != null)
		{
			// Found.
			return 1;
		}
		else  // or not found
		{
			return 0;
		}
	}

	// Find out if this function is done.
	// Return false so that the instruction can run more than once.
	@Override
	public boolean isComplete ()
	{
		// Always false, so the step never finishes by itself and can be re-evaluated on each pass.
		return false;
	}

	// Get a textual description of what the function does.
	@Override
	public String getDescription ()
	{
		return "InstCheckPIDPropertyOutputPrecondition";
	}

} // END CLASS
