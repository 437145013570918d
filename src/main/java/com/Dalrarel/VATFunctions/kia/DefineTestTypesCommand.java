/*
 * Registers descriptions for numeric test types in the shared warranty log. Slot 1 of the command
 * holds an array of pairs, each a value set with an integer code at 0 and a text at 1. Every pair
 * is passed to setDescription in array order, so a code listed twice is set twice, with the later
 * call last. The add-quantity command reads these descriptions back by type.
 */
package com.Dalrarel.VATFunctions.kia;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class DefineTestTypesCommand extends WarrantyCommand implements EcuTask
{
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_ZERO_ALT = 0;
	private static final int SLOT_ONE_ALT = 1;

	public DefineTestTypesCommand()
	{
	}

	public DefineTestTypesCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		// Slot 0 of the command is not read. An empty array registers nothing and still returns 0.
		ArrayValue typeArray = (ArrayValue)((ValueSet)data).values.get(SLOT_ONE);
		for(int i = 0; i < typeArray.items.size(); ++i)
		{
			ValueSet def = (ValueSet)typeArray.items.get(i);
			// Each element must be a value set holding an IntValue and then a StringValue, or the
			// cast throws ClassCastException.
			int binary = ((IntValue)def.values.get(SLOT_ZERO_ALT)).value;
			String str = ((StringValue)def.values.get(SLOT_ONE_ALT)).value;
			table.setDescription(binary, str);
		}
		return 0;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new DefineTestTypesCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "KIADefineTestTypes";
	}
}
