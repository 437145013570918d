package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Checks that the interface answers a ping: 0 when it does, 1 when it does not.
 */
public class InstCheckVciConnection extends BaseFunction implements EcuTask
{
	public InstCheckVciConnection()
	{
	}

	public InstCheckVciConnection(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		// Slot 47 must hold the interface, and it must return a module for the selected mode;
		// neither is checked for null here.
		BaseHardware device = ((PowerManagedVci) scratchPad.getState(47))
				.getModule(HardwareFactory.selectMode(1, globalSettings));
		// Nothing here reads the reply buffer; only the return code decides the result.
		char[] response = new char[1000];
		int res = device.exchange(0, 0, 0, null, response); // 0 means ping
		// Any nonzero code counts as not connected and is logged with the step's id and line.
		if (res != 0)
		{
			logger.log(id, line, "VCI is not connected. Return code from ping: " + res);
			return 1;
		}
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new InstCheckVciConnection(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstCheckVciConnection";
	}
}
