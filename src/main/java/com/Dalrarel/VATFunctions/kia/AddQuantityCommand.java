/*
 * Adds a quantity entry to the shared warranty log. It reads a string parameter from slot 1 as the
 * key, a type code from slot 0, and two named numeric parameters from slots 3 and 4 as the lower
 * and upper readings. It then passes their difference, both readings and the type's description to
 * the log. The description is whatever table.getDescription returns for the type, which the
 * define-test-types command sets.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class AddQuantityCommand extends WarrantyCommand implements EcuTask
{
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;
	private static final int SLOT_THREE = 3;
	private static final int SLOT_FOUR = 4;

	// Result codes
		public static final int RESULT_OK = 0;				// Successful completion
		public static final int RESULT_NOT_FOUND = 1;		// Adding the quantity failed
		public static final int RESULT_ERROR = 2;			// A required value was not found

	public AddQuantityCommand()
	{
	}

	public AddQuantityCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		// Checked before any other slot, so a missing key parameter returns RESULT_ERROR without
		// logging in this method.
		StringParameter test = getStringParameter(data, SLOT_ONE);
		if(test == null)
			return RESULT_ERROR;

		int type = ((IntValue)((ValueSet)data).values.get(SLOT_ZERO)).value;
		String name = ((StringValue)((ValueSet)data).values.get(SLOT_THREE)).value;
		// Resolved by name through the call's pad, the string table and this command's own pad. A
		// missing name is logged and returns RESULT_ERROR.
		com.Dalrarel.core.ParameterValue value = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
		if(value == null)
		{
			logger.logError(fileIndex, tableIndex, "Missing parameter: " + name);
			return RESULT_ERROR;
		}
		name = ((StringValue)((ValueSet)data).values.get(SLOT_FOUR)).value;
		com.Dalrarel.core.ParameterValue value2 = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
		if(value2 == null)
		{
			logger.logError(fileIndex, tableIndex, "Missing parameter: " + name);
			return RESULT_ERROR;
		}
		// Both readings are cast to int before they are subtracted.
		int lower = (int)value.getValue();
		int upper = (int)value2.getValue();
		// Example: lower 12000 and upper 12500 pass a quantity of 500. If upper is below lower,
		// the quantity passed is negative, because nothing here compares the two.
		int result = table.addRepairOrder(test.getCurrentValue(), upper - lower, lower, upper, table.getDescription(type), logger);
		// Every nonzero log result maps to RESULT_NOT_FOUND, so the log's specific code is
		// dropped.
		if(result != 0)
			return RESULT_NOT_FOUND;

		return RESULT_OK;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new AddQuantityCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIAAddQuantity";
	}
}
