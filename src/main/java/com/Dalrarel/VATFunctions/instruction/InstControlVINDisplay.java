/*
 * Script instruction that sets the data session's display mode to the integer read from argument 1
 * at construction, and returns 0 on each run.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstControlVINDisplay extends FxFunction implements EcuTask
{
	private static final int FLAG_ONE=1;
	private int controlIndex;
	
	public InstControlVINDisplay()
	{
	}
	
	public InstControlVINDisplay(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,args,pad,statics);
		// The mode is read once, so each run applies the same mode whatever arguments execute
		// receives.
		controlIndex = ((IntValue)((ValueSet)args).values.get(1)).value;
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstControlVINDisplay(pc,line,args,pad,statics);
	}

	@Override
	public String getDescription()
	{
		return "InstControlVINDisplay";
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler args,ScratchPad pad,ArrayList<Object> statics)
	{
		dataSession.setDisplayMode(this.controlIndex);
		return 0;
	}

	@Override
	public boolean isActive()
	{
		return true;
	}
}
