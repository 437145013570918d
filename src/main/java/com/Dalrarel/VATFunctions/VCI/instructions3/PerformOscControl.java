package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Function Name:  Perform Oscilloscope Control
 * Description:    Performs the OSC control of the PID control setup selected by its
 *                 reference name, or of the OSC GUI control on the screen when the
 *                 GUI flag is set. Nothing is done when no other or block PIDs are set up.
 */
   
public class PerformOscControl extends OscSetupBase implements EcuTask
{
	private static final int       FLAG_NONE                = 0x0;
	private static final int       FLAG_GUI                 = 0x1;
	
	private static final int       FLAG_GUI_CHECK           = 1;
	
	// input parameters
	public boolean          stopOnError      = false;
	public boolean          waitForCompletion = true;
	
	private String refName;
	      
	public PerformOscControl()
	{
	}
	
	public PerformOscControl(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
		// Constructor-time decode: slot 0 of the value set holds the flag bits and slot 1 the
		// reference name of the PID control setup.
		flags =  ((IntValue)((ValueSet) data).values.get(	0)).value;           
		refName =  ((StringValue)((ValueSet) data).values.get(1)).value;
		
		// Only the non-GUI path resolves its control here; the GUI path picks its control on each
		// execute instead.
		if((flags & FLAG_GUI) == FLAG_NONE)
		{
			if(oscSetup != null)
			{
			    selectedPid = oscSetup.findPid(refName);
			}
			// A failed lookup is recorded as error 580, so every later execute returns it without
			// touching the controller.
			if(selectedPid == null)
			{
				logger.log(id, level, "Can not find PID Control Setup by Ref Name: " + refName);
				errorCode = 580;
			}
		}
	}

	/**
	 * Function entry point
	 */
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		if(errorCode != 0)
			return errorCode;
		
		// With no other or block PIDs set up there is nothing to control, which counts as success
		// (0).
		if((oscSetup.otherPids.size() == 0) && (oscSetup.blockPids.size() == 0))
			return 0;
		
		// GUI mode finds the selected control on the screen at run time, so the result can differ
		// between calls.
		if((flags & FLAG_GUI) == FLAG_GUI)
		{
			int status = findSelectedPid();
					
			// A nonzero search status and a null selection both fail with 577.
			if(status != 0)
			{
				logger.log(id, level, "Can not find OSC GUI Control on the Screen");
				return 577;
			}
			if(selectedPid == null)
			{
				logger.log(id, level, "Can not find OSC GUI Control on the Screen");
				return 577;
			}
			return selectedPid.execute(stopOnError, waitForCompletion);
		}
		
		// Non-GUI path: selectedPid was fixed in the constructor, and errorCode guards the case
		// where it was not found.
		return selectedPid.execute(stopOnError, waitForCompletion);
		
	}
	
	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new PerformOscControl(id, level, data, local, args);
	}
	
	@Override
	public String getDescription()
	{
		return "InstPerformOSCControl";
	}
}
