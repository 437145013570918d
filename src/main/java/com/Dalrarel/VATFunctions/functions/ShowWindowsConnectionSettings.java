package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.IOException;
import java.util.ArrayList;

public class ShowWindowsConnectionSettings extends BaseFunction implements EcuTask
{
	
	public ShowWindowsConnectionSettings()
	{
		
	}

	public ShowWindowsConnectionSettings(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		// The writer from state 53 is reused; one created here is not stored back.
		BinaryFileWriter output = (BinaryFileWriter) this.scratchPad.getState(53);
		if(output==null) output = new BinaryFileWriter(this.scratchPad);
		
		String runString = "cmd /C osk";
		
		try
		{
			// osk is started before the settings are shown. A launch failure is only printed and
			// does not change the result.
			Runtime.getRuntime().exec(runString);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
		// The result comes only from showWindowsNetworkSettings, called here with false.
		return output.showWindowsNetworkSettings(false);
	}

	
	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new ShowWindowsConnectionSettings(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public String getDescription()
	{
		return "ShowWindowsConnectionSettings";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
