package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Reports whether the program runs in demo mode (set by InstSetDemoMode): 1 in demo mode, where
 * the code instructions answer without hardware, otherwise 0.
 */
public class InstCheckDemoMode extends BaseFunction implements EcuTask
{
	public InstCheckDemoMode()
	{
	}

	public InstCheckDemoMode(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		// Here 1, not 0, means demo mode, so a script testing this result must branch on 1.
		return globalSettings.demoMode ? 1 : 0;
	}

	@Override
	public String getDescription()
	{
		return "InstCheckDemoMode";
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new InstCheckDemoMode(id, line, args, params, dlist);
	}
}
