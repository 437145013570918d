/*
 * Picks the first entry of a script list whose condition expression evaluates above zero. It
 * writes that entry's key and value pairs as strings through BinaryFileWriter.setRegKeyString
 * under one fixed key path. It returns 0 when every write succeeds, 1 when at least one write
 * fails and 2 when no condition matches. The writer is taken from scratch-pad state 53 when
 * present, otherwise built for this run.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SetInstallTypeFunction extends BaseFunction implements EcuTask
{
	private static final int INSTALL_TYPE_NONE = 0; 
	private static final int INSTALL_TYPE_A = 1;
	private static final int INSTALL_TYPE_B = 2;

	private static final int REG_MODE_OFF = 0;
	private static final int REG_MODE_ON = 1;
	
	public SetInstallTypeFunction()
	{
	}
	
	public SetInstallTypeFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScr, ArrayList<Object> secondary)
	{
		// Passes REG_MODE_ON to the base class as a sixth argument.
		super(ecuIndex, taskIndex, primary, localScr, secondary, REG_MODE_ON);
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScr, ArrayList<Object> secondarySettings) 
	{
		int i, j;
		ArrayValue arr;
		ValueSet vs;
		ArrayValue subArr;
		ValueSet subVs;
		String value;
		String key;
		// Starts at 2, so a list where no condition holds, including an empty list, reports no
		// match.
		int errorCode = INSTALL_TYPE_B;
				
		BinaryFileWriter file = (BinaryFileWriter)scratchPad.getState(53);
		if (file == null)
			file = new BinaryFileWriter(scratchPad);
		
		arr = (ArrayValue)primary;
		for (i=0; i < arr.items.size(); i++)
		{
			vs = (ValueSet)arr.items.get(i);
			// Each entry has its condition at index 1 and a list of pairs at index 2. In each
			// pair, the key is at index 0 and the value at index 1.
			key = ((StringValue)vs.values.get(1)).value;
			evaluator.setExpression(key);
			// Example: if the conditions evaluate to 0 and then 1, only the second entry's pairs
			// are written, and later entries are never tested.
			if (evaluator.evaluate() > 0)
			{
				errorCode = INSTALL_TYPE_NONE;
				
				subArr = (ArrayValue) vs.values.get(2);
				for (j=0; j < subArr.items.size(); j++)
				{
					subVs = (ValueSet)subArr.items.get(j);
					key = ((StringValue)subVs.values.get(0)).value;
					value = ((StringValue)subVs.values.get(1)).value;
					if (file.setRegKeyString(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", 
							key, value, 1) != 0)
					{
						logger.log(ecuIndex, taskIndex, "Error setting reg key: " + key + " value " + value);
						// A failed write sets 1, but the loop goes on with the remaining pairs.
						errorCode = INSTALL_TYPE_A;
					}
				}
				break;
			}
		}
		
		return errorCode;
	}
	
	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) 
	{
		return new SetInstallTypeFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
	}

	@Override
	public String getDescription() 
	{
		return "SetInstallType";
	}
}
