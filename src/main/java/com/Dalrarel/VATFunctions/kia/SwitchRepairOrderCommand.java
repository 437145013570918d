/*
 * Moves a VIN's warranty data from one repair order to another in the shared warranty log. It
 * reads the VIN, the new order and the first order from string parameters in slots 1, 2 and 3, and
 * returns RESULT_TWO if any is missing. The first order is checked before the new one, and
 * fSwitchRO is called only when both checks pass.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

public class SwitchRepairOrderCommand extends WarrantyCommand implements EcuTask
{
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;
	private static final int SLOT_THREE = 3;

	// Result codes
		public static final int RESULT_OK = 0;			// Successful completion
		public static final int RESULT_ONE = 1;
		public static final int RESULT_TWO = 2;			// A parameter was not found
		public static final int RESULT_THREE = 3;
		public static final int RESULT_FOUR = 4;

	public SwitchRepairOrderCommand()
	{
	}

	public SwitchRepairOrderCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		StringParameter vin = getStringParameter(data, SLOT_ONE);
		if(vin == null)
			return RESULT_TWO;
		StringParameter ro = getStringParameter(data, SLOT_TWO);
		if(ro == null)
			return RESULT_TWO;
		StringParameter firstRO = getStringParameter(data, SLOT_THREE);
		if(firstRO == null)
			return RESULT_TWO;
		// A status of -2 for the first order returns RESULT_THREE, and a status of 1 returns
		// RESULT_FOUR. Every other status, including -1, goes on to the check of the new order.
		int result = table.getEntryStatus(firstRO.getCurrentValue(), vin.getCurrentValue());
		if(result == -2)
			return RESULT_THREE;
		else if(result == 1)
			return RESULT_FOUR;
		// Only a status of 0 for the new order allows the switch; any other value returns
		// RESULT_ONE without changing the log.
		result = table.checkStatus(ro.getCurrentValue(), vin.getCurrentValue());
		if(result == 0)
		{
			// The arguments go VIN, new order, first order, unlike the status calls, which take
			// the order first.
			table.fSwitchRO(vin.getCurrentValue(), ro.getCurrentValue(), firstRO.getCurrentValue(), logger);
			result = RESULT_OK;
		}
		else
			result = RESULT_ONE;
		return result;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new SwitchRepairOrderCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIASwitchRepairOrder";
	}
}
