package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Function Name:  Perform Oscilloscope Control on a GUI control
 * Description:    Performs the OSC control of the GUI control that has been set up, on a
 *                 background thread. The first call starts the thread and returns 1; while
 *                 the thread runs 1 is returned, afterwards the thread's result is returned
 *                 once and the state is reset.
 */
   
public class PerformOscControlGui extends ModuleDataBase implements EcuTask
{
	/**
	 * State for polling: -1 means idle, 1 means running, and any other value is the finished
	 * thread's result, waiting to be returned.
	 */
	public int guiState = - 1;
	
	public PerformOscControlGui()
	{		
	}
	
	public PerformOscControlGui(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		super(id, level, data, local, args);
	}

	/**
	 * Function entry point
	 */
	@Override
	public int execute(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		if(errorCode != 0)
			return errorCode;
		
		if ( dataModule.pendingModule == null )
		{
			logger.log(id, level, "GUI OSC Control has not been setup yet...");
			return 0;
		}
		
		// Returns 1 every time it is polled while the thread is still running.
		if (guiState == 1 )
			return 1; //we're still running
		
		if ( guiState < 0 )
		{
			// Set to 1 before start so a poll that arrives before the thread runs still sees it as
			// running.
			guiState = 1;
			GuiSetupThread setupThread = new GuiSetupThread(this);
			setupThread.start();
			
			return guiState; //started
		}
		
		// The thread's status is handed back exactly once, then the state returns to idle so the
		// next call starts a new run.
		int value = guiState; //get return value
		guiState = -1; //reset for next run
		
		return value; 
	}
		
	/**
	 * Runs on the background thread and writes its result into guiState as the very last step.
	 */
	protected void runGuiSetup()
	{			
		int status = 0;
		
		ConversionItem gui = dataModule.pendingModule;
		if(gui == null)
		{
			// The state must leave 1 even when nothing is set up, or the poller would report
			// running forever.
			guiState = 0;
			return;
		}
		
		// Control type 1 is set only for the duration of perform and restored to 0 afterwards.
		gui.stateCode = 1;
			
		if(gui.device != null)
		{
			// Without a device the status stays 0, so the run still ends as a success.
			status = gui.device.parent.transport.performControl(gui);
		}	
		
		gui.stateCode = 0;
		dataModule.paused = true;
		
		guiState = status;
	}
	
	@Override
	public EcuTask create(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
	{
		return new PerformOscControlGui(id, level, data, local, args);
	}
	
	@Override
	public String getDescription()
	{
		return "InstPerformOSCControlGUI";
	}
	
	@Override
	public boolean isComplete()
	{
		return false;
	}
	
}
