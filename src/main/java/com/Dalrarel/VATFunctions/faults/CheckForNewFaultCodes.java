/*
 * Script task that reports whether the shared fault store holds new faults, returning 1 if so and
 * 0 if not; it reads none of its own arguments.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckForNewFaultCodes extends FaultCommandBase implements EcuTask
{

	public CheckForNewFaultCodes()
	{
		
	}
	
	public CheckForNewFaultCodes(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,communicator,pad,statics);
	}
	
	@Override
	public EcuTask create(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		// Builds a fresh instance bound to the given call's position and arguments.
		return new CheckForNewFaultCodes(pc,line,communicator,pad,statics);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		//0 when there is no new fault
		if (!this.dataBlock.hasNewFaults()) return 0;
		return 1;
	}

	@Override
	public String getDescription()
	{
		return "CheckForNewFaltCodes";
	}

}
