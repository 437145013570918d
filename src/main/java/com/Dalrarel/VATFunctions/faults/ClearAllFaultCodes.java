/*
 * Script task that empties the shared fault store through clearAll and reports 0 to the script
 * after doing so.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearAllFaultCodes extends FaultCommandBase implements EcuTask
{

	public ClearAllFaultCodes()
	{
	}
	
	public ClearAllFaultCodes(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,communicator,pad,statics);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		this.dataBlock.clearAll();
		// The result is fixed at 0 whatever clearAll did, so a script cannot branch on this call.
		return 0;
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		return new ClearAllFaultCodes(pc,line,communicator,pad,statics);
	}

	@Override
	public String getDescription()
	{
		return "ClearAllFaultCodes";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
