/*
 * Variant of InstManualMessage with the description InstManualMessage2. All of its behaviour comes
 * from the parent class, and create builds a new configured instance for each call site from its
 * id, line, arguments, parameters and data list.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ManualMessage2Instruction extends InstManualMessage implements EcuTask 
{

	public ManualMessage2Instruction()
	{   
	}
	
	public ManualMessage2Instruction(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return (new ManualMessage2Instruction(id, line, args, params, dlist));
	}

	@Override
	public String getDescription() 
	{
		return ("InstManualMessage2");
	}
}
