/*
 * Disables the current module so that NewEcuIdResolveModule, which looks for exactly one enabled
 * module, no longer counts it. In demo mode it returns 0 without checking errorCode or touching
 * any module.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class NewEcuIdRemoveModule extends VciModuleInstruction implements EcuTask
{

	public NewEcuIdRemoveModule()
	{
	}

	public NewEcuIdRemoveModule(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		super(time, unit, item, context, pid);
	}

	public int execute(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;

		if (globalSettings.demoMode)
			return 0;

		if (errorCode != 0)
			return errorCode;

		EcuSession module = vci.getCurrentModule();
		if (module == null)
		{
			logger.log(time, unit, "Hardware is not connected");
			return 554;
		}

		// Only the enabled flag changes; the module stays in the vci list.
		module.enabled = false;
		return result;
	}

	public EcuTask create(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		return new NewEcuIdRemoveModule(time, unit, item, context, pid);
	}

	public boolean isComplete()
	{
		return false;
	}

	public String getDescription()
	{
		return "InstNewECUIDRemoveModule";
	}

}
