/*
 * Releases the buffers of every module in the vci list, enabled or not. It runs without checking
 * errorCode or the connection and always returns 0.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ResetEcuIdModuleData extends VciModuleInstruction implements EcuTask
{

	public ResetEcuIdModuleData()
	{
	}

	public ResetEcuIdModuleData(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		super(time, unit, item, context, pid);
	}

	public int execute(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;
		// An empty module list does nothing.
		for (int i = 0; i < vci.modules.size(); i++) vci.modules.get(i).releaseBuffers();
		return result;
	}

	public EcuTask create(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		return new ResetEcuIdModuleData(time, unit, item, context, pid);
	}

	public boolean isComplete()
	{
		return false;
	}

	public String getDescription()
	{
		return "InstResetECUIDModuleData";
	}

}
