package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ModuleDataBase extends VciModuleInstruction
{
	// The data module containing the data that is the focus of all activity.
	protected ModuleRegistry dataModule;

	// Create an empty instance.
	public ModuleDataBase ()
	{
	}


	// Create a new instance.
	// The init data MUST contain a Data Module at index 1.
	public ModuleDataBase (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		// Delegates with flags of 0 so both constructors follow the same path.
		this (taskId, stepId, params, pad, args, 0);
	}

	// Create a new instance.
	// The init data MUST contain a Data Module at index 1.
	public ModuleDataBase (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args,

		int flags)
	{
		super (taskId, stepId, params, pad, args, flags);

		// Locate the objects.
		this.dataModule = (ModuleRegistry)this.stringTable.getState(1);

		if (this.dataModule == null)
		{
			// Report the issue and end.
			logger.logError(
				taskId, stepId,
				"Missing Init Data");
			this.errorCode = 505;
		}
	}

} // END CLASS
