/*
 * Script task that tests the shared fault store in dataBlock. It returns 0 when matching faults
 * exist and 1 when none do. The flags word comes from argument 0 at construction. If bit 0x01 is
 * set, execute counts only faults with the name given in argument 1; otherwise it counts all
 * faults.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CheckFaultCodes extends FaultCommandBase implements EcuTask
{
	private static final int FLAG_NONE=0x00;
	private static final int FLAG_ONE=0x01;
	public static final int MAX_FAULT_FLAG=0x01;
	
	public CheckFaultCodes()
	{

	}

	public CheckFaultCodes(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,communicator,pad,statics);
		// With a null argument set the flags keep their inherited value.
		if (communicator!=null) this.flags=((IntValue)((ValueSet)communicator).values.get(0)).value;
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		
		return new CheckFaultCodes(pc,line,communicator,pad,statics);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		int ret=0;
		
		if ((this.flags&FLAG_ONE)>0) 
		{
			//find fault by name
			String name=((StringValue)((ValueSet)communicator).values.get(1)).value;
			int count=this.dataBlock.countFaultsByName(name);
			// The sense is inverted: a count of 3 gives 0, and a count of 0 gives 1.
			return count>0?0:1;
		}
		
		//count all faults
		ret=this.dataBlock.countFaults()>0?0:1;
		return ret;
	}

	@Override
	public String getDescription()
	{
		return "CheckFaultCodes";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}

}
