package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.IOException;
import java.util.ArrayList;

public class ShowWindowsTimeGUI extends BaseFunction implements EcuTask
{
	
	public ShowWindowsTimeGUI()
	{
		
	}

	public ShowWindowsTimeGUI(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		String runString = "cmd /C timedate.cpl";
		int errorCode = 0;
		
		try
		{
			// The control panel applet is not waited for; the 100 ms pause only lets it start. A
			// failed launch or an interrupted pause returns 1.
			Runtime.getRuntime().exec(runString);
			Thread.sleep(100);
		}
		catch(IOException e)
		{
			e.printStackTrace();
			errorCode = 1;
		} 
		catch (InterruptedException e)
		{
			e.printStackTrace();
			errorCode = 1;
		}

		return errorCode;
	}
	
	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new ShowWindowsTimeGUI(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public String getDescription()
	{
		return "ShowWindowsTimeGUI";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
