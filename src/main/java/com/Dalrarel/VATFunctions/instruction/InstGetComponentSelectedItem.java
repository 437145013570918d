/*
 * Script instruction that finds a component at construction from arguments 0, 1 and 2, and returns
 * its layout type as the instruction result.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstGetComponentSelectedItem extends ComponentInstruction implements EcuTask
{
	public InstGetComponentSelectedItem()
	{
	}

	public InstGetComponentSelectedItem(int pc,int line,EcuDataHandler cmd,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,cmd,pad,statics);
		
		loadComponent((ValueSet)cmd,0,1,2,-1);
	}

	@Override
	public EcuTask create(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstGetComponentSelectedItem(pc,line,communicator,pad,statics);
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler communicator,ScratchPad pad,ArrayList<Object> statics)
	{
		if (this.index != 0) 
		{
			return this.index;
		}
		// This line is reached only when loading the component left index at 0.
		return this.component.getLayoutType();
	}

	@Override
	public String getDescription()
	{
		return "InstGetComponentSelectedItem";
	}

}
