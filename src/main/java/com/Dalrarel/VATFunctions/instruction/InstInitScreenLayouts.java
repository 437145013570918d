/*
 * Script instruction that registers the layout definitions listed in argument 1 with the data
 * session, keyed by the name in slot 0 of each entry. On its first run it clears the session's
 * layouts and then stores each definition. Later runs register nothing and return the stored
 * index.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstInitScreenLayouts extends FxFunction implements InstructionConstants,EcuTask
{
	private boolean initialized=false;

	public InstInitScreenLayouts()
	{
	}
		
	public InstInitScreenLayouts(int pc,int line,EcuDataHandler cmds,ScratchPad pad,ArrayList<Object> statics)
	{
		super(pc,line,cmds,pad,statics);
	}
	
	private void loadAllLayouts() 
	{
		// Reads the argument set held by the instance, not one passed to execute.
		ArrayValue list = (ArrayValue)((ValueSet)args).values.get(1);
		for (int i=0; i<list.items.size(); i++) 
		{
			loadLayoutDefinition((ValueSet)list.items.get(i));
		}
	}
	
	private void loadLayoutDefinition(ValueSet item) 
	{
		String name = ((StringValue)item.values.get(0)).value;
		
		if (this.dataSession != null) 
		{
			// A name may appear only once; a repeat is logged, sets index to 458 and keeps the
			// first definition, while later entries still load.
			if (this.dataSession.layoutDefinitions.get(name)!=null) 
			{
				logger.logError(this.id, this.line, "Layout : " + name + "; has been initialized");
				index=458;
				return;
			}
			this.dataSession.layoutDefinitions.put(name,item);
		}
	}

	@Override
	public int execute(int pc,int line,EcuDataHandler cmds,ScratchPad pad,ArrayList<Object> statics)
	{
		// layouts are registered only on the first run
		if (!initialized) 
		{
			initialized=true;
			if (this.dataSession != null) 
			{
				dataSession.clearLayouts();
			}
			loadAllLayouts();
		}
		
		return index;
	}
	
	@Override
	public EcuTask create(int pc,int line,EcuDataHandler cmds,ScratchPad pad,ArrayList<Object> statics)
	{
		return new InstInitScreenLayouts(pc,line,cmds,pad,statics);
	}

	@Override
	public String getDescription()
	{
		return "InstInitScreenLayouts";
	}

	@Override
	public boolean isActive()
	{
		return true;
	}

}
