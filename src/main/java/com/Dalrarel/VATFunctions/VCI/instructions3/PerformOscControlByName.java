package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Perform Oscilloscope Control by name
 * Description:    Performs the OSC control described by this instruction's own
 *                 OSC setup and returns the result of programming the control PID.
 */
   
public class PerformOscControlByName extends BaseFunction implements EpidConstants, EcuTask
{
	private OscSetup oscSetup;
	      
	public PerformOscControlByName()
	{
	}
	
	public PerformOscControlByName(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
		// Builds its own setup in mode 4 with an empty name, from the same parameter data this
		// instruction was given.
		oscSetup = new OscSetup(4, "", id, level, data, local, args);
	}

	/**
	 * Function entry point
	 */
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		// A setup that failed to resolve keeps its nonzero status, and every execute returns that
		// status without programming the PID.
		if(oscSetup.status != 0)
			return oscSetup.status;
		
		// Returns the controller's result for the control PID.
		return oscSetup.applyOutput();
	}
	
	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new PerformOscControlByName(id, level, data, local, args);
	}
	
	@Override
	public String getDescription()
	{
		return "InstPerformOSCControlByName";
	}
}
