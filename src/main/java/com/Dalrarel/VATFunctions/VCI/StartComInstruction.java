/*
 * Starts communication with one or more modules, named either by the arguments or taken from the
 * current vci state. execute checks for a pending error and a connected bit, resets the object
 * held in getState(9), collects the target names, and starts each target in turn, returning the
 * last nonzero result. Each target is resolved through resolveModule, given this instruction's
 * output state machine, and started by the static startCom, which skips configuration for a module
 * already marked as started.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.VCI.init.ModuleErrorLists;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleView;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SystemLocator;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StartComInstruction extends VciModuleInstruction implements EcuTask
{
	private ModuleErrorLists startCommand;
	
	/**
	 * Rebuilt on every execute by collectTargets, so names never carry over between calls.
	 */
	private ArrayList<String> targetNames = new ArrayList<String>();
	
	public StartComInstruction()
	{  
	}
	
	public StartComInstruction(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
		this.startCommand = (ModuleErrorLists)this.scratchPad.getState(9);
	}
	
	/**
	 * With arguments, the first value of each array entry is taken as a name. With no arguments
	 * but a current module, the single name "*" is used. Otherwise the names of the enabled
	 * pending modules are used.
	 */
	private void collectTargets()
	{
		this.targetNames.clear();
		if (this.args != null)
		{
			for (int i = 0; i < ((ArrayValue)this.args).items.size(); i++)
			{
				this.targetNames.add(((StringValue) (((ValueSet)((ArrayValue)this.args).items.get(i)).values.get(0))).value);
			}			
		}
		else if (this.vci.getCurrentModule() != null)
		{
			this.targetNames.add("*");
		}
		else if ("ACME Workshop".compareTo("ClientEdition") == 0)
		{
			if (this.vehicle.activeModule != null && this.vehicle.pendingItems.size() > 0)
			{
				ModuleView src = SystemLocator.findSystemTypeDef((ActionSelectNavigator)this.scratchPad.getState(2), this.vehicle);
				if (src != null)
				{
					this.targetNames.add(src.info.caption);
				}
				for (int i = 0; i < this.vehicle.pendingItems.size(); i++)
				{
					this.targetNames.add(this.vehicle.pendingItems.get(i).symbol);
				}
			}
			else
			{
				this.targetNames.add("*");
			}
		}
		else
		{
			for (int i = 0; i < this.vci.pendingModules.size(); i++)
			{
				if (this.vci.pendingModules.get(i).enabled)
				{
					this.targetNames.add(this.vci.pendingModules.get(i).ecuName);
				}
			}
		}
	}

	@Override
	public int execute(int id, int line, EcuDataHandler target, ScratchPad params, ArrayList<Object> dlist)
	{
		if (this.errorCode != 0)
		{
			return (this.errorCode);
		}
		// Bit value 4 of stateFlags must be set. Otherwise the error is logged with the caller's
		// id and line, and 554 is returned before anything is reset or started.
		if ((this.vci.stateFlags & 4) == 0)
		{
			this.logger.logError(id, line, "State Machine Error: Hardware is not connected");
			return (554);
		}		
		if (this.startCommand != null)
		{
			this.startCommand.resetCurrent(true);
		}
		this.collectTargets();
		int result = 0;
		// Every target is tried even after a failure, and the result is the last nonzero code. For
		// example, codes 0, 7, 0 give 7, and codes 3, 0, 5 give 5.
		for (int i = 0; i < this.targetNames.size(); i++)
		{
			int temp = this.startForTarget(this.targetNames.get(i));
			if (temp != 0)
			{
				result = temp;
			}
		}
		return (result);
	}
	
	/**
	 * A resolution error is returned and cleared from errorCode, so one missing module does not
	 * block the targets after it or the next execute.
	 */
	private int startForTarget(String moduleName)
	{
		this.moduleName = moduleName;
		this.resolveModule();
		if (this.errorCode != 0)
		{
			int result = this.errorCode;
			this.errorCode = 0;
			return (result);
		}
  	    // Hands this instruction's output state machine to the module's transport before starting
  	    // it.
  	    this.module.parent.transport.stateMachine = this.outputSet;
  	    return (StartComInstruction.startCom(this.vci, this.module, this.paramTable, this.stringTable, this.scratchPad));
	}
	
	/**
	 * Makes the module the first in vci and sets value 2 in stateFlags on every call.
	 * Configuration runs only when value 1 of the module flags is clear. A result of 0 sets that
	 * value, while a failure clears it so that the next call configures again. A module that
	 * already has the value returns 0 without touching its transport.
	 */
	public static int startCom(ModuleManager vci, EcuSession module, ScratchPad params, ScratchPad models, ScratchPad resources)
	{
		vci.setFirstModule(module);    	    
	    vci.stateFlags |= 2;
	    int result = 0;
	    // bit 0 of the module flags marks an already started session
	    if ((module.flags & 1) == 0)
	    {	    	
	    	module.parent.transport.setScratchPads(params, models, resources);
	    	result = module.parent.transport.configure(new Request(module.moduleId));
	    }	    
	    if (result == 0)
	    {
	    	module.flags |= 1;
	    }
	    else
	    {
	    	module.flags &= ~1;	
	    }
	    return (result);
	} 
	
	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return (new StartComInstruction(id, line, args, params, dlist));
	}

	@Override
	public boolean isComplete() 
	{
		return (false);
	}

	@Override
	public String getDescription() 
	{
		return ("InstStartCom");
	}
}
