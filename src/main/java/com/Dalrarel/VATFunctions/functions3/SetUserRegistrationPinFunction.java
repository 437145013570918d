/*
 * Records the name of the string parameter that holds a registration pin, for
 * SendUserRegistrationFunction to read later. create keeps one instance per scratch pad in state
 * 83 and returns it on each call. execute on that instance stores the name taken from index 1 of
 * the primary value set.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SetUserRegistrationPinFunction extends BaseFunction implements EcuDataHandler, EcuTask
{
	private static final int PIN_STATUS_OK = 0;
	private static final int PIN_STATUS_SET = 1;
	
	/**
	 * Holds only the parameter name; SendUserRegistrationFunction reads it through state 83 and
	 * looks up the pin text at send time.
	 */
	public String parameterName = "";
	
	public SetUserRegistrationPinFunction()
	{
	}
	
	public SetUserRegistrationPinFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondary)
	{
		super(ecuIndex, taskIndex, primary, localScratch, secondary);
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondarySettings) 
	{
		parameterName = ((StringValue) ((ValueSet)primary).values.get(1)).value;
		return 0;
	}

	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) 
	{
		//a single instance is kept in the local scratch pad and reused
		this.scratchPad  = (ScratchPad) secondary.get(1);
		
		// A later create on the same scratch pad returns the stored instance, so its parameterName
		// carries over between script steps.
		SetUserRegistrationPinFunction me = (SetUserRegistrationPinFunction) this.scratchPad.getState(83);
		if (me == null)
		{
			me = new SetUserRegistrationPinFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
			this.scratchPad.addState(me, 83);
		}
		
		return me;
	}

	@Override
	public String getDescription() 
	{
		return getName();
	}
	
	@Override
	public int getMode() 
	{
		return 0x96;//150
	}
	
	@Override
	public String getName() 
	{
		return "SetUserRegistrationPin";
	}
}
