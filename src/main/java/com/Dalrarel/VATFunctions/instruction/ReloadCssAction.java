/*
 * Instruction that reapplies the data session's default style every time it executes. It reads no
 * parameters, create builds a fresh instance for each call, and isComplete reports false.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.setup.FxFunction;

import java.util.ArrayList;

public class ReloadCssAction extends FxFunction implements EcuTask
	{

	public ReloadCssAction()
		{
		}

	public ReloadCssAction(int mode, int index, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		super(mode, index, current, state, parms);
		}

	@Override
	public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		// The result is 0 whatever applyDefaultStyle does, unless it throws.
		dataSession.applyDefaultStyle();
		return 0;
		}

	@Override
	public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		return new ReloadCssAction(mode, row, current, state, parms);
		}

	@Override
	public String getDescription()
		{
		return "ReloadCSS";
		}

	@Override
	public boolean isComplete()
		{
		return false;
		}
	}
