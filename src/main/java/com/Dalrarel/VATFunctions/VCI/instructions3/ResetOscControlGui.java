package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Reset Oscilloscope Control on a GUI Control
 * Description:    Resets the OSC control of the GUI control that has been set up.
 *                 Fails when no GUI OSC control has been set up.
 */

public class ResetOscControlGui  extends ModuleDataBase implements EcuTask 
{
	public ResetOscControlGui()
	{
	}
	
	public ResetOscControlGui(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new ResetOscControlGui(id, level, data, local, args);
	}
	
	/**
	 * Function entry point
	 */
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		if(errorCode != 0)
			return errorCode;
		
		// Unlike the perform instruction, a missing GUI setup here is an error, 608, rather than
		// 0.
		if(dataModule.pendingModule == null)
		{
			logger.log(id, level, "GUI OSC Control has not been setup yet...");
			return 608;
		}
		else if(dataModule.pendingModule.device == null)
		{
			// As in the perform instruction, a control without a device has nothing to send.
			return 0;
		}
		else
		{
			// Returns the controller's reset status for the pending GUI control.
			return dataModule.pendingModule.device.parent.transport.resetControl(dataModule.pendingModule);
		}
	}
	
	@Override
	public String getDescription()
	{
		return "InstResetOSCControlGUI";
	}
	
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
