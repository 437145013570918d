package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.SecondaryConversions;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Instruction that builds the secondary unit conversion table
 * and stores it in the scratch pad.
 */
public class InitUnitConversions extends BaseFunction implements EcuTask
{
	private static final int STATE_A = 1;
	private static final int STATE_B = STATE_A;
	private static final int STATE_C = 2;
	private static final int STATE_D = 3;
	private static final int STATE_Y = 4;

	// No arg constructor required for Instruction Scanner.
	public InitUnitConversions ()
	{
	}

	// Instantiate an instance for execution.
	public InitUnitConversions (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		super (taskId, stepId, params, pad, args);
	}

	// If the Secondary Conversions lookup exists, do nothing.
	// Otherwise, create a new one and add the unit conversions.
	@Override
	public int execute (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		// Initialize steps.
		this.conversionTable = (SecondaryConversions)this.scratchPad.getState(45);

		// A table already in scratch pad slot 45 is kept as is, so only the first run loads rows
		// and later parameter rows are ignored.
		if (this.conversionTable != null)
		{
			// Normal completion.
			return 0;
		}

		// Only a new table is built here; this method never stores it into slot 45 itself.
		this.conversionTable = new SecondaryConversions (this.scratchPad);

		// Add the Unit Conversions.
		this.addAllRows ((ArrayValue)((ValueSet)params).values.get(1));

		return 0;
	}

	// Add all the rows from a List.
	private void addAllRows (ArrayValue rows) 
	{
		int index;
		for (index=0; index < rows.items.size (); index++)
		{
			this.addRow (
				(ValueSet)rows.items.get (index));
		}
	}

	// Add one row. The lookup key is built from the first two values.
	private void addRow (ValueSet row) 
	{
		// Each row needs StringValues at indexes 1 to 4. The key joins values 1 and 2 with "_",
		// for example "km" and "mi" give "km_mi". Value 2 and its label are passed again as
		// separate arguments.
		this.conversionTable.getOrCreateConversion(
			((StringValue)row.values.get (1)).value +"_"+
			((StringValue)row.values.get (2)).value,
			((StringValue)row.values.get (3)).value,
			((StringValue)row.values.get (4)).value,
			((StringValue)row.values.get (2)).value,
			((StringValue)row.values.get (2)).index);
	}

	// Get a textual description of what the function does.
	@Override
	public String getDescription ()
	{
		return "InitUnitConversions";
	}

	// Get a generic instance of this class used for instantiation.
	@Override
	public EcuTask create (
		int taskId, int stepId,
		EcuDataHandler params,
		ScratchPad pad, ArrayList<Object> args)
	{
		return new InitUnitConversions (
			taskId, stepId,
			params,
			pad, args);
	}

	// The object that contains the final conversion table.
	private SecondaryConversions conversionTable = null;
}
