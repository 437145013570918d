/*
 * Script instruction that resets the OSC setup and returns 0; create builds a new instance for
 * each use.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Reset oscilloscope
 * Description:    Resets the OSC setup.
 */

public class ResetOsc  extends OscSetupBase implements EcuTask 
{
	public ResetOsc()
	{
	}
	
	public ResetOsc(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new ResetOsc(id, level, data, local, args);
	}
	
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		// A nonzero errorCode is returned as is and the reset is skipped.
		if(errorCode != 0)
			return errorCode;
		
		oscSetup.reset();
		return 0;
	}
	
	@Override
	public String getDescription()
	{
		return "InstResetOSC";
	}
	
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
