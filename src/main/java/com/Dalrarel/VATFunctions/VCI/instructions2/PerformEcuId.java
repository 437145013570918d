/*
 * Runs a list of compound instructions built from the item, and each is evaluated first to decide
 * whether it runs. A negative evaluation stops the run with 471. An executed instruction whose
 * result lies from 401 to 799 stops the run with that result.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.decode.SPDecoder;

import java.util.ArrayList;

public class PerformEcuId extends VciModuleInstruction implements EcuTask
{
	private SPDecoder store;
	private ArrayList<CompoundInstruction> entries;

	public PerformEcuId()
	{
	}

	public PerformEcuId(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		super(time, unit, item, context, pid);
		store = (SPDecoder) this.scratchPad.getState(19);
		// The item must be an array of value sets; each becomes one instruction, in the same
		// order.
		ArrayValue inst_list = (ArrayValue) item;
		entries = new ArrayList<CompoundInstruction>(inst_list.items.size());

		for (int index = 0; index < inst_list.items.size(); index++)
		{
			CompoundInstruction entry = new CompoundInstruction(time, unit, (ValueSet) inst_list.items.get(index), context, pid);
			// All instructions are kept even on failure; when several fail, the last nonzero error
			// is the one kept.
			if (entry.errorCode != 0)
				errorCode = entry.errorCode;
			entries.add(entry);
		}
	}

	public EcuTask create(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		return new PerformEcuId(time, unit, item, context, pid);
	}

	public int execute(int time, int unit, EcuDataHandler item, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;
		int index = 0;

		if (errorCode != 0)
			return errorCode;

		// askUser is cleared for the run and is set back on every return path.
		store.askUser = false;
		for (index = 0; index < entries.size(); index++)
		{
			CompoundInstruction entry = entries.get(index);
			result = entry.evaluate();

			if (result < 0)
			{
				store.askUser = true;
				return 471;
			}

			// Only an evaluation of 1 runs the entry; 0 and other positive values skip it.
			if (result == 1)
			{
				result = entry.execute();
				// Results up to 400 or from 800 let the loop go on; for example, 450 is returned
				// at once.
				if (result <= 400 || result >= 800)
					continue;

				store.askUser = true;
				return result;
			}
		}

		store.askUser = true;
		return 0;
	}

	public String getDescription()
	{
		return "InstPerformECUID";
	}
}
