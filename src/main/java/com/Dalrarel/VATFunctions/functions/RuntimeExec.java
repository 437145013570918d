package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.IOException;
import java.util.ArrayList;

public class RuntimeExec extends BaseFunction implements EcuTask
{
	private static final int SECOND_INDEX = 1;
	private static final int FIRST_INDEX = 0;

	public RuntimeExec()
	{
		
	}

	public RuntimeExec(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		// Section 1 must be an array of strings: element 0 is the program and the rest are its
		// arguments. Because an array is passed, exec does no splitting on spaces.
		ValueSet valueSet = (ValueSet) source;
		Object value = valueSet.values.get(SECOND_INDEX);
		ArrayValue listValue = (ArrayValue) value;
		String[] commands = new String[listValue.items.size()];
		
		for(int i=0; i < listValue.items.size(); i++)
		{
			StringValue sv = (StringValue) listValue.items.get(i);
			commands[i] = sv.value;
		}
		
		try
		{
			// Returns as soon as the process starts; it is not waited for and its output is not
			// read. An empty list makes exec throw IndexOutOfBoundsException, which this catch
			// does not handle.
			Runtime.getRuntime().exec(commands);
		}
		catch (IOException e)
		{
			logger.logError(mode, instructionPointer, "Error running commands");
			e.printStackTrace();
			return 1;
		}
		
		return 0;
	}
	
	@Override
	public String getDescription()
	{
		return "RuntimeExec";
	}

	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new RuntimeExec(mode, instructionPointer, source, scratchPad, functionFrames);
	}
}
