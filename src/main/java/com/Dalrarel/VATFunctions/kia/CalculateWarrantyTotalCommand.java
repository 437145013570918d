/*
 * Computes warranty totals for a VIN and writes them into three named numeric parameters. All
 * three outputs (slots 2 to 4) are resolved before the VIN (slot 1), so a missing name fails
 * before the log is touched. calculateTotal fills a three-element array. A negative return gives
 * RESULT_FIRST and leaves the parameters with their old values. Success writes elements 0, 1 and 2
 * to the parameters from slots 2, 3 and 4 and returns 0.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CalculateWarrantyTotalCommand extends WarrantyCommand implements EcuTask
{
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;
	private static final int SLOT_THREE = 3;
	private static final int SLOT_FOUR = 4;

	// Result codes
		public static final int RESULT_FIRST = 1;			// The total could not be calculated
		public static final int RESULT_SECOND = 2;			// A required value was not found

	public CalculateWarrantyTotalCommand()
	{
	}

	public CalculateWarrantyTotalCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		String name = ((StringValue)((ValueSet)data).values.get(SLOT_TWO)).value;
		// Each missing parameter is logged with its name and returns RESULT_SECOND.
		com.Dalrarel.core.ParameterValue value = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
		if(value == null)
		{
			logger.logError(fileIndex, tableIndex, "Missing parameter: " + name);
			return RESULT_SECOND;
		}
		name = ((StringValue)((ValueSet)data).values.get(SLOT_THREE)).value;
		com.Dalrarel.core.ParameterValue value2 = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
		if(value2 == null)
		{
			logger.logError(fileIndex, tableIndex, "Missing parameter: " + name);
			return RESULT_SECOND;
		}
		name = ((StringValue)((ValueSet)data).values.get(SLOT_FOUR)).value;
		com.Dalrarel.core.ParameterValue value3 = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
		if(value3 == null)
		{
			logger.logError(fileIndex, tableIndex, "Missing parameter: " + name);
			return RESULT_SECOND;
		}
		StringParameter vin = getStringParameter(data, SLOT_ONE);
		if(vin == null)
			return RESULT_SECOND;
		// Sized to the three outputs; a write by calculateTotal past index 2 would throw.
		int[] result = new int[3];
		// Only a negative return counts as failure; zero and positive returns both lead to the
		// results being written.
		if(table.calculateTotal(vin.getCurrentValue(), result, logger) < 0)
			return RESULT_FIRST;
		value.setValue(result[0]);
		value2.setValue(result[1]);
		value3.setValue(result[2]);
		// Success returns 0, which neither result constant names.
		return 0;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new CalculateWarrantyTotalCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIACalculateWarrantyTotal";
	}
}
