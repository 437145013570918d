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
	
	public ResetOsc(int x, int y, EcuDataHandler e, ScratchPad s, ArrayList<Object> module_instances)
	{
		super(x, y, e, s, module_instances);
	}

	@Override
	public EcuTask create(int x, int y, EcuDataHandler e, ScratchPad s, ArrayList<Object> module_instances)
	{
		return new ResetOsc(x, y, e, s, module_instances);
	}
	
	@Override
	public int execute(int x, int y, EcuDataHandler e, ScratchPad s, ArrayList<Object> module_instances)
	{
		// Stops with the setup's error code, if one was recorded, before any reset happens.
		if(errorCode != 0)
			return errorCode;
		
		// Resets the shared OSC setup and always reports success.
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
