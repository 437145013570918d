/*
 * Stores module descriptions taken from script arguments in the store that
 * SavedModuleStore.getOrCreate returns for this scratch pad, or clears that store. The constructor
 * reads flags from the first argument. execute then either clears the store when bit 0x01 is set,
 * or builds a ModuleInfo from each entry of the second argument and puts it in the store.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.module.ModuleInfo;
import com.Dalrarel.VCI.module.SavedModuleStore;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SaveModuleInfoInstruction extends BaseFunction implements Component2, EcuTask
{       
	private static final int SAVE_FLAG = 0x01;
	
	public final static int TYPE_PRIMARY = 1;
	public final static int TYPE_SECONDARY = 2;
	
	private final static int STEP_INIT = 0;
	private final static int STEP_RUN = 1;
	private final static int STEP_WAIT = 1;
	private final static int STEP_DONE = 2;
	private final static int STEP_ABORT = 3;
	private final static int STEP_FINISH = 4;

	SavedModuleStore moduleInfoWriter;

	public SaveModuleInfoInstruction()
	{ 
	}
	
	public SaveModuleInfoInstruction(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
		this.moduleInfoWriter = SavedModuleStore.getOrCreate(this.scratchPad);
		// args must be a ValueSet whose first value is an IntValue; a null args throws here.
		this.flags = ((IntValue)((ValueSet)args).values.get(0)).value;
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist) 
	{
		// The flag decides the whole call: when it is set, nothing is added even if entries were
		// given.
		if ((this.flags & SAVE_FLAG) != 0)
		{
			moduleInfoWriter.clear();
			return (0);
		}
		ValueSet temp = (ValueSet)args;
		ArrayValue args1 = (ArrayValue)temp.values.get(1);
		for (int i = 0; i < args1.items.size(); i++)
		{
			temp = (ValueSet)args1.items.get(i);
			// Each entry must be a ValueSet holding an int, a string, an int, a string and an
			// array, in that order. Otherwise a ClassCastException stops the loop, and the entries
			// before it are already stored.
			ModuleInfo item = new ModuleInfo(
				((IntValue)temp.values.get(0)).value,
				((StringValue)temp.values.get(1)).value,
				((IntValue)temp.values.get(2)).value,
				((StringValue)temp.values.get(3)).value,
				(ArrayValue)temp.values.get(4));
			this.moduleInfoWriter.putModule(item);
		}
		return (0);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist) 
	{
		return (new SaveModuleInfoInstruction(id, line, args, params, dlist));
	}

	@Override
	public String getDescription() 
	{
		return ("InstSaveModuleInfo");
	}

	
}
