/*
 * Opens a repair order in the shared warranty log for a VIN and an order number taken from string
 * parameters in slots 1 and 2. The log's status for the pair decides the outcome. Only an unknown
 * pair (-1) starts a new order and returns RESULT_OK. A status of 0 returns RESULT_WARNING, and
 * any other status returns RESULT_ERROR; neither of those calls the log again.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

public class AddRepairOrderCommand extends WarrantyCommand implements EcuTask
{
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;

	// Result codes
		public static final int RESULT_OK = 0;			// Successful completion
		public static final int RESULT_WARNING = 1;
		public static final int RESULT_ERROR = 2;
		public static final int RESULT_DUPLICATE = 3;	// A parameter was not found

	public AddRepairOrderCommand()
	{
	}

	public AddRepairOrderCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		StringParameter vin = getStringParameter(data, SLOT_ONE);
		// A missing parameter in either slot is reported as RESULT_DUPLICATE.
		if(vin == null)
			return RESULT_DUPLICATE;
		StringParameter ro = getStringParameter(data, SLOT_TWO);
		if(ro == null)
			return RESULT_DUPLICATE;
		// checkStatus takes the order number first and the VIN second, the reverse of the argument
		// order startRepairOrder uses.
		int result = table.checkStatus(ro.getCurrentValue(), vin.getCurrentValue());
		if(result == -1)
		{
			table.startRepairOrder(vin.getCurrentValue(), ro.getCurrentValue(), logger);
			result = RESULT_OK;
		}
		else if(result == 0)
			result = RESULT_WARNING;
		else
			result = RESULT_ERROR;
		return result;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new AddRepairOrderCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIAAddRepairOrder";
	}
}
