/*
 * Moves the selector to the node named by the active "Module Data Node" decode entry, the name
 * NewEcuIdResolveModule and NissanEcuId use when they add an entry. Returns 3 when there is no
 * selector, 2 with source state 1 when no entry is active, 1 when no node has that name, and 0
 * after a selection.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.functions2.DecodeInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.lookup.Constants;

import java.util.ArrayList;

public class ResolveEcuGroup extends DecodeInstruction implements Constants, EcuTask
{
	public ResolveEcuGroup()
	{
	}

	public ResolveEcuGroup(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		super(currentTime, sourceType, current, context, pid);
	}

	public EcuTask create(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		return new ResolveEcuGroup(currentTime, sourceType, current, context, pid);
	}

	public int execute(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;

		if (outputSet.selector == null)
		{
			logger.log(currentTime, sourceType, "Not ECU ID Machine");
			return 3;
		}

		OptionNode selection = decodeInfo.getActiveEntry("Module Data Node");
		if (selection == null)
		{
			outputSet.selector.source.state = 1;
			return 2;
		}

		// The lookup uses the entry's description, so a node is found only when its name equals
		// that text.
		Object node = outputSet.selector.selectByName(selection.description);
		if (node == null)
			return 1;

		return result;
	}

	public boolean isComplete()
	{
		return false;
	}

	public String getDescription()
	{
		return "InstResolveECUGroup";
	}

}
