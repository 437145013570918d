package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.IOException;
import java.util.ArrayList;

public class RestartFunction extends BaseFunction implements EcuTask
{

	public RestartFunction()
	{
		
	}

	public RestartFunction(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		PowerManagedVci vci = (PowerManagedVci) this.scratchPad.getState(47);
		
		String runString = pathNames.getFilePath(20);
		// The command from path 20 is launched before anything is stopped. If the launch fails, 1
		// is returned and the modules and power monitor keep running.
		try
		{
			Runtime.getRuntime().exec(runString);
		} 
		catch (IOException e)
		{
			return 1;
		}
		
		vci.stopModules();
		vci.stopPowerMonitor();
		
		// The file from name 58 is created only when restartOnError is set.
		if(vci.restartOnError) FileUtils.createFile(pathNames.getFileName(58));
		
		// Ends the JVM with status 0. The return below is never reached and only satisfies the
		// compiler.
		System.exit(0);
		
		return 0;
	}
	
	@Override
	public String getDescription()
	{
		return "RestartFunction";
	}

	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new RestartFunction(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
