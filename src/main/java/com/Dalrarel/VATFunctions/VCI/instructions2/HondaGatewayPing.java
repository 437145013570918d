/*
 * Reads a gateway's list of excluded module ids over the current module's transport and keeps only
 * the names of the item's listed modules whose id is not excluded. execute sends a first request
 * with indices 1,1. collectExcludedIds then walks request indices 2 to 6, gathering the nonzero
 * payload values into excludedIds. Finally the module list is filtered through containsExcludedId
 * into the navigator's visitedNames. The request buffer and excludedIds are reused across calls
 * and cleared before each use.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;

import java.util.ArrayList;

public class HondaGatewayPing extends VciModuleInstruction implements EcuTask
{

	public static final int MODE_BASIC = 1;
	public static final int MODE_EXTENDED = 2;
	public static final int MODE_DEFAULT = 1;

	/**
	 * Shared by every send; the parameterized constructor sets its mode to 33, and each request
	 * replaces its indices.
	 */
	private CodeBuffer request;
	private ArrayList<Integer> excludedIds;
	/**
	 * Navigator taken from scratch pad state 2; its visitedNames list receives the result.
	 */
	private ActionSelectNavigator ecuData;

	public HondaGatewayPing()
	{
		request = new CodeBuffer(0);
		excludedIds = new ArrayList<Integer>();
	}

	public HondaGatewayPing(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		super(time, unit, item, context, pid, MODE_DEFAULT);
		request = new CodeBuffer(0);
		excludedIds = new ArrayList<Integer>();
		ecuData = (ActionSelectNavigator) this.scratchPad.getState(2);
		request.mode = 33;
	}

	/**
	 * Returns 0 when pages 2 to 6 were read or a zero entry ended the scan, otherwise the first
	 * nonzero sendCommand result. Payload values start two past the transport's payloadStart, so
	 * with payloadStart 3 the scan begins at value 5.
	 */
	private int collectExcludedIds()
	{
		int result = 0;

		excludedIds.clear();
		for (int index = 2; index < 7; index++)
		{
			request.indices.clear();
			request.indices.add(new Integer(index));
			request.indices.add(new Integer(1));
			result = module.parent.transport.sendCommand(request);

			if (result != 0)
				break;

			boolean found = false;
			for (int k = module.parent.transport.payloadStart + 2; k < request.values.size(); k++)
			{
				Integer value = (Integer) request.values.get(k);

				if (value.intValue() == 0)
					found = true;
				else
					excludedIds.add(value);
			}

			// stop requesting further indices once a zero entry was seen
			if (found)
				break;
			result = 0;
		}

		return result;
	}

	/**
	 * Linear scan of the ids gathered by the last collectExcludedIds call; an empty list excludes
	 * nothing.
	 */
	private boolean containsExcludedId(int id)
	{
		for (int index = 0; index < excludedIds.size(); index++)
		{
			Integer value = excludedIds.get(index);
			if (value.intValue() == id)
				return true;
		}

		return false;
	}

	public int execute(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;
		int index = 0;

		if (errorCode != 0)
			return errorCode;

		module = vci.getCurrentModule();

		if (module == null)
		{
			logger.log(time, unit, "Hardware is not connected");
			return 554;
		}

		// Cleared before any request, so a failed ping leaves no names from an earlier run.
		ecuData.visitedNames.clear();
		request.indices.clear();
		request.indices.add(new Integer(0x01));
		request.indices.add(new Integer(0x01));
		result = module.parent.transport.sendCommand(request);

		if (result != 0)
			return result;

		result = collectExcludedIds();
		if (result != 0)
			return result;

		ArrayValue module_list = null;
		// The item's second value is the module list, and each entry holds its name at position 1
		// and its id at position 2. Example: with excluded ids 3 and 7, an entry with id 7 is
		// dropped and an entry with id 4 keeps its name.
		module_list = (ArrayValue) ((ValueSet) item).values.get(1);

		for (index = 0; index < module_list.items.size(); index++)
		{
			ValueSet module_entry = (ValueSet) module_list.items.get(index);
			if (!containsExcludedId(((IntValue) module_entry.values.get(2)).value))
				ecuData.visitedNames.add(((StringValue) module_entry.values.get(1)).value);
		}

		return result;
	}

	public EcuTask create(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		return new HondaGatewayPing(time, unit, item, context, pid);
	}

	public String getDescription()
	{
		return "InstHondaGatewayPing";
	}

}
