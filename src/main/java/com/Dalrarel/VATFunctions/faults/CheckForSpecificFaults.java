/*
 * Script task that passes its whole argument set to the fault store's checkFaults and returns that
 * result unchanged, so checkFaults alone decides both the argument layout and the meaning of the
 * return code.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CheckForSpecificFaults extends FaultCommandBase implements EcuTask
{
	public static final int OPTION_A=0x00;
	public static final int OPTION_B=0x01;
	public static final int OPTION_C=0x00;
	public static final int OPTION_D=0x01;
	public static final int OPTION_Y=0x02;
	public static final int OPTION_Z=0x03;

	public CheckForSpecificFaults()
	{
	}
	
	public CheckForSpecificFaults(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,communicator,pad,statics);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		// The argument set must be a ValueSet, or the cast throws ClassCastException.
		return this.dataBlock.checkFaults((ValueSet)communicator);
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		return new CheckForSpecificFaults(pc,line,communicator,pad,statics);
	}

	@Override
	public String getDescription()
	{
		return "CheckForSpecificFaults";
	}

}
