/*
 * Instruction described as InstResumeTP with no behaviour of its own. It passes mask 1 to
 * MultiModuleInstruction's constructor, and create returns a new configured instance for each call
 * site.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ResumeTpInstruction extends MultiModuleInstruction implements EcuTask 
{

	public ResumeTpInstruction()
	{   	
	}
	
	public ResumeTpInstruction(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist, 1);
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return (new ResumeTpInstruction(id, line, args, params, dlist));
	}

	@Override
	public String getDescription() 
	{
		return ("InstResumeTP");
	}
}
