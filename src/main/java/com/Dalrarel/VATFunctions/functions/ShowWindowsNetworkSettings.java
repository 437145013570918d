package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.IOException;
import java.util.ArrayList;

public class ShowWindowsNetworkSettings extends BaseFunction implements EcuTask
{
	
	public ShowWindowsNetworkSettings()
	{
		
	}

	public ShowWindowsNetworkSettings(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		BinaryFileWriter output = (BinaryFileWriter) this.scratchPad.getState(53);
		if(output==null) output = new BinaryFileWriter(this.scratchPad);

		// The settings are shown with true first, and the one-second pause comes before osk is
		// launched. An interrupted pause is ignored.
		int errorCode = output.showWindowsNetworkSettings(true);

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e1)
		{
			
		}
		
		String runString = "cmd /C osk";
		
		try
		{
			// A failure to start osk is only printed; the returned code is the one from the
			// settings call.
			Runtime.getRuntime().exec(runString);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		return errorCode;
	}

	
	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new ShowWindowsNetworkSettings(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public String getDescription()
	{
		return "ShowWindowsNetworkSettings";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
