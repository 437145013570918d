/*
 * Picks the single enabled module from the vci list and records it in the decoder under "Module
 * Data Node", the same name ResolveEcuGroup looks up. Returns 2 when no module is enabled, 1 when
 * several are, and 0 after recording one.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.decode.SPDecoder;

import java.util.ArrayList;

public class NewEcuIdResolveModule extends VciModuleInstruction implements EcuTask
{
	private SPDecoder decoder;

	public NewEcuIdResolveModule()
	{
	}

	public NewEcuIdResolveModule(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		super(time, unit, item, context, pid);
		decoder = (SPDecoder) this.scratchPad.getState(19);
	}

	public int execute(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;
		int count = 0;
		EcuSession module = null;

		if (errorCode != 0)
			return errorCode;

		// Counts every enabled module and keeps the last one seen; that module is used only when
		// the count is exactly 1.
		for (int index = 0; index < vci.modules.size(); index++)
		{
			EcuSession entry = vci.modules.get(index);
			if (entry.enabled)
			{
				count++;
				module = entry;
			}
		}

		if (count == 0)
		{
			// With no enabled module the selector source state is set to 1, as ResolveEcuGroup
			// does when no entry was recorded.
			if (outputSet.selector != null)
				outputSet.selector.source.state = 1;

			return 2;
		}

		if (count > 1)
			return 1;

		if (module != null)
			decoder.addEntryWithIndex("Module Data Node", module.ecuName, module.ecuName, -1, module.idValue);

		return result;
	}

	public EcuTask create(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		return new NewEcuIdResolveModule(time, unit, item, context, pid);
	}

	public boolean isComplete()
	{
		return false;
	}

	public String getDescription()
	{
		return "InstNewECUIDResolveModule";
	}

}
