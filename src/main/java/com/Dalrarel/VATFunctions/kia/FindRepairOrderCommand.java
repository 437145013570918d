/*
 * Looks up or checks a repair order for a VIN in the shared warranty log, with the behaviour
 * chosen by the integer in slot 0. Mode 2 checks the order number already held in the slot 2
 * parameter. Any other mode asks the log for the VIN's order, writes it into that parameter and
 * returns the log's index result. Both paths return RESULT_THREE when the VIN or order parameter
 * is missing.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class FindRepairOrderCommand extends WarrantyCommand implements EcuTask
{
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;

	// Result codes
		public static final int RESULT_OK = 0;				// Successful completion
		public static final int RESULT_ONE = 1;
		public static final int RESULT_TWO = 2;			// No repair order found
		public static final int RESULT_THREE = 3;			// A parameter was not found
		public static final int RESULT_FOUR = 4;

	// Count modes
		private static final int MODE_ONE = 1;					// Leaves the RO untouched when the lookup returns 1
		private static final int MODE_TWO = 2;						// Checks the given RO instead of looking it up

	public FindRepairOrderCommand()
	{
	}

	public FindRepairOrderCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		int type = ((IntValue)((ValueSet)data).values.get(0)).value;
		StringParameter vin = getStringParameter(data, SLOT_ONE);
		if(vin == null)
			return RESULT_THREE;
		StringParameter ro = getStringParameter(data, SLOT_TWO);
		if(ro == null)
			return RESULT_THREE;
		int result;
		// In this branch -1 maps to RESULT_TWO and -2 maps to RESULT_FOUR. Any other status is
		// returned unchanged, so callers see the log's own codes.
		if(type == MODE_TWO)
		{
			result = table.getEntryStatus(ro.getCurrentValue(), vin.getCurrentValue());
			if(result == -1)
				result = RESULT_TWO;
			else if(result == -2)
				result = RESULT_FOUR;
		}
		else
		{
			String[] value = new String[1];
			// findOrderIndex passes the order number back through the one-element array.
			result = table.findOrderIndex(vin.getCurrentValue(), value);
			// Any negative result is logged with the VIN and mapped to RESULT_TWO.
			if(result < 0)
			{
				logger.logError(fileIndex, tableIndex, "No repair order found for vin: " + vin.getCurrentValue());
				return RESULT_TWO;
			}
			else
			{
				// Example: a lookup result of 1 in mode 1 returns 1 and leaves the order parameter
				// as it was. The same result in mode 0 writes value[0] first and then returns 1.
				if(result == 1 && type == MODE_ONE)
					return result;
				ro.setValue(value[0]);
			}
		}
		return result;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new FindRepairOrderCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIAFindRepairOrder";
	}
}
