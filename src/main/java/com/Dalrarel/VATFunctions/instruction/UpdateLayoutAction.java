/*
 * Asks the data session to reset its current layout and returns 0 each time. The call is skipped
 * when no data session is set. The instruction takes no parameters; create makes a fresh instance
 * for each call, isComplete reports false and isActive reports true.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.setup.FxFunction;

import java.util.ArrayList;

public class UpdateLayoutAction extends FxFunction implements InstructionConstants, EcuTask
	{

	public UpdateLayoutAction()
		{
		}

	public UpdateLayoutAction(int mode, int index, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		super(mode, index, current, state, parms);
		}

	@Override
	public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		// A null session counts as nothing to do rather than as an error, so the result is still
		// 0.
		if (dataSession != null)
			{
			dataSession.resetCurrentLayout();
			}
		return 0;
		}

	@Override
	public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		return new UpdateLayoutAction(mode, row, current, state, parms);
		}

	@Override
	public String getDescription()
		{
		return "InstUpdateLayout";
		}

	@Override
	public boolean isComplete()
		{
		return false;
		}

	@Override
	public boolean isActive()
		{
		return true;
		}

	}
