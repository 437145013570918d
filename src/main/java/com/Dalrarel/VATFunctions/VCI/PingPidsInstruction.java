/*
 * Instruction described as InstPingPIDs. Its execute returns any pending error code unchanged, and
 * otherwise calls resumeProtocols on vci and returns 0. isComplete reports false, and create
 * builds a configured instance from a call site's id, line, arguments, parameters and data list.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class PingPidsInstruction extends VciModuleInstruction implements EcuTask
{	
	public PingPidsInstruction()
	{   	
	}
	
	public PingPidsInstruction(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return (new PingPidsInstruction(id, line, args, params, dlist));
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist) 
	{
		if (this.errorCode != 0)
		{
			return (this.errorCode);
		}
		this.vci.resumeProtocols();
		return (0);
	}

	@Override
	public String getDescription() 
	{
		return ("InstPingPIDs");
	}

	@Override
	public boolean isComplete() 
	{
		return (false);
	}
}
