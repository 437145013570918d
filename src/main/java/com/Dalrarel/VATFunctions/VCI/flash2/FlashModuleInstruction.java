package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Flashes a module in one step: loads the flash files listed for the module (value 1, as
 * LoadFlashFile) and sends their blocks to it (flags value 0, as TransferData).
 */
public class FlashModuleInstruction extends BaseFunction implements FlashConstants, EcuTask
{
	public FlashModuleInstruction()
	{
		super();
	}

	public FlashModuleInstruction(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		super(id, line, args, pad, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		// The load must succeed first; any nonzero result is returned unchanged and nothing is
		// transferred.
		int result = new LoadFlashFile(id, line, args, pad, dlist).execute(id, line, args, pad, dlist);
		if (result != 0)
			return result;
		// Both steps are built fresh from the same arguments and pad; the transfer's result
		// becomes this instruction's result.
		return new TransferDataInstruction(id, line, args, pad, dlist).execute(id, line, args, pad, dlist);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad pad, ArrayList<Object> dlist)
	{
		return new FlashModuleInstruction(id, line, args, pad, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstFlashModule";
	}
}
