/*
 * Computes a security key from named input parameters and splits it into byte-sized output
 * parameters. Slot 2 of the command lists the input names and slot 3 the output names. Each
 * input's value is narrowed to a char and passed with fixed arguments to the security helper's
 * fGetKey, which returns one int. Errors are logged and returned as distinct codes: 616 for an
 * empty input list, 502 for any missing parameter, and 481 for a failed calculation.
 */
package com.Dalrarel.VATFunctions.security;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.Security.SecurityFordDll;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstallKeyCommand extends BaseFunction implements EcuTask
{
	private static final int KEY_ARG_INDEX = 2;
	private static final int OUTPUT_ARG_INDEX = 3;

	public InstallKeyCommand()
	{
	}
 
	public InstallKeyCommand(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		super(fileIndex, tableIndex, data, scratchPad, targetPads, 1);
	}
	
	@Override
	public int execute(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		// A new helper is built on every call and is given this command.
		SecurityFordDll security = new SecurityFordDll(null, this);

		// Build the input array
		ArrayValue inputParams = (ArrayValue)((ValueSet)data).values.get(KEY_ARG_INDEX);
		if(inputParams.items.size() == 0)
		{
			logger.logError(fileIndex, tableIndex, "InstJMCHESCLKey: Input Parameters NOT found.");
			return 616;
		}

		// Holds one char per input name, in list order; the cast to char narrows each value to 16
		// bits.
		char[] inputData = new char[inputParams.items.size()];
		for(int i = 0; i < inputParams.items.size(); ++i)
		{
			// Find the variable to provide this input element
			String name = ((StringValue)inputParams.items.get(i)).value;
			com.Dalrarel.core.ParameterValue value = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
			if(value == null)
			{
				logger.logError(fileIndex, tableIndex, "InstJMCHESCLKey: Input Parameter NOT found: " + name);
				return 502;
			}
			inputData[i] = (char)value.getValue();
		}

		// Calculate the key
		int outputData[] = new int[1];
		// Reached only once every input name has resolved, so a missing name never reaches the
		// calculation.
		int error = security.fGetKey(0, 0, 0x40068, 0, outputData, inputData);
		if(error != 0)
		{
			logger.logError(fileIndex, tableIndex, "InstJMCHESCLKey: Security calculation error: " + String.valueOf(error));
			return 481;
		}

		// Split the key into the output integer
		ArrayValue outputParams = (ArrayValue)((ValueSet)data).values.get(OUTPUT_ARG_INDEX);
		// Output i gets byte 3-i of the key, most significant first: a key of 0x12345678 writes
		// 0x12, 0x34, 0x56 and 0x78 to outputs 0 to 3. With fewer than four names, only the high
		// bytes are written. Names past the fourth are ignored and never looked up.
		for(int i = 0; i < outputParams.items.size() && i < 4; ++i)
		{
			String name = ((StringValue)outputParams.items.get(i)).value;
			com.Dalrarel.core.ParameterValue value = com.Dalrarel.core.ParameterValue.find(name, scratchPad, stringTable, this.scratchPad);
			if(value == null)
			{
				logger.logError(fileIndex, tableIndex, "InstJMCHESCLKey: Output Parameter NOT found: " + name);
				// Outputs written before a missing name keep their new values.
				return 502;
			}
			value.setValue((outputData[0] >> (8 * (3-i))) & 0xFF);
		}

		return 0;
	}

	@Override
	public EcuTask create(int fileIndex, int tableIndex, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> targetPads)
	{
		return new InstallKeyCommand(fileIndex, tableIndex, data, scratchPad, targetPads);
	}

	@Override
	public String getDescription()
	{
		return "InstJMCHESCLKey";
	}
}
