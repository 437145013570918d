/*
 * Task whose only work happens at construction, where it calls FlashProcedureData.getOrCreate with
 * the scratch pad and data handler so that flash-procedure data for this scratch pad is fetched or
 * created when the task is built.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FlashProcedureData;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InitModuleFlashProcedureDescription extends BaseFunction implements EcuTask
{
	public InitModuleFlashProcedureDescription()
	{
		super();
	}

	public InitModuleFlashProcedureDescription(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		super(callerId, callerType, ecuDataHandler, scratchPad, parameters);

		FlashProcedureData.getOrCreate(this.scratchPad, ecuDataHandler);
	}

	@Override
	public int execute(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		// Always returns 0, because constructing the task already did the work.
		return 0; 
	}

	@Override
	public EcuTask create(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		return new InitModuleFlashProcedureDescription(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public String getDescription()
	{
		return "InstInitModuleFlashProcedureDescription";
	}
}
