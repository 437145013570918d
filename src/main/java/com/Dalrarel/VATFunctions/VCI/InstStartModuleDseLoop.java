package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Starts the module loop for the module named by value 1 ("*" without arguments); bits 0 and 1 of
 * value 0 choose the loop options as in InstStartModuleLoop. InstCheckModuleDseLoopCompleted
 * reports its end.
 */
public class InstStartModuleDseLoop extends VciModuleInstruction implements EcuTask
{
	private boolean sequential = false, checkMore = false;

	public InstStartModuleDseLoop()
	{
	}

	public InstStartModuleDseLoop(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		super(id, line, args, pad, dlist);
		// After a failure in the parent constructor, the options stay off and no module is
		// resolved; execute then returns that error.
		if (errorCode != 0)
			return;
		if (args != null)
		{
			flags = ((IntValue) ((ValueSet) args).values.get(0)).value;
			// For example, flags 3 turns on both options, and flags 2 turns on only checkMore.
			sequential = (flags & 1) > 0;
			checkMore = (flags & 2) > 0;
			moduleName = ((StringValue) ((ValueSet) args).values.get(1)).value;
		}
		else
		{
			// Without arguments, both loop options stay off.
			moduleName = "*";
		}
		resolveModule();
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		if (errorCode != 0)
			return errorCode;
		vci.setFirstModule(module);
		return vci.start(sequential, checkMore);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		return new InstStartModuleDseLoop(id, line, args, pad, dlist);
	}

	@Override
	public boolean isComplete()
	{
		// This always returns false, so this step never reports the loop as finished.
		return false;
	}

	@Override
	public String getDescription()
	{
		return "InstStartModuleDSELoop";
	}
}
