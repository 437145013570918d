package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ExternalInput;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SetExternalInput extends BaseFunction implements EcuTask
{
	private static final int STATUS_FATAL = 3;
	private static final int STATUS_ERROR = 2;
	private static final int STATUS_WARNING = 1;
	private static final int STATUS_OK = 0;
	private static final int MODE_SCRATCHPAD = 3;
	private static final int MODE_STRING_PARAM = 2;
	private static final int MODE_EQUATION = 1;
	private static final int MODE_LITERAL = 0;
	private static final int SECTION_INDEX_1 = 1;
	private static final int SECTION_INDEX_0 = 0;

	public SetExternalInput()
	{
		
	}

	public SetExternalInput(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames, 1);
	}

	/**
	 * Each item of section 1 is a value set. Element 0 picks the mode and element 1 names the pid.
	 * For modes 0 to 3 the value comes from element 2, 3, 4 or 5.
	 */
	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		// A fresh ExternalInput built here is not stored back on the scratchpad by this code.
		ExternalInput externalInput = (ExternalInput) this.scratchPad.getState(90);
		if(externalInput==null) externalInput = new ExternalInput(this.scratchPad);
		ValueSet valueSet = (ValueSet) source;
		int retVal = STATUS_OK;
		Object baseFrame = valueSet.values.get(SECTION_INDEX_1);
		ArrayValue pidArray = (ArrayValue) baseFrame;
		for(int i=0; i < pidArray.items.size(); i++)
		{
			baseFrame = pidArray.items.get(i);
			ValueSet pidFrame = (ValueSet) baseFrame;
			IntValue id = (IntValue) pidFrame.values.get(SECTION_INDEX_0);
			StringValue pid = (StringValue) pidFrame.values.get(SECTION_INDEX_1);
			String formulaResult = null;
			switch (id.value)
			{
				case MODE_LITERAL:
				{
					StringValue pidValue = (StringValue)pidFrame.values.get(2);
					formulaResult = pidValue.value; 
					break;
				}
				case MODE_EQUATION:
				{
					StringValue equationValue = (StringValue)pidFrame.values.get(3);
					evaluator.setExpression(equationValue.value);
					double result = evaluator.evaluate();
					// A failure in modes 1 to 3 logs the error, marks a warning and skips only
					// this item. The continue resumes the for loop, not the switch. The warning
					// stays set even if later items succeed.
					if(evaluator.errorCode != 0)
					{
						logger.logError(mode, instructionPointer, "Error evaluating equation: " + equationValue.value);
						retVal = STATUS_WARNING;
						continue;
					}
					formulaResult = Double.toString(result);
					break;
				}
				case MODE_STRING_PARAM:
				{
					StringValue pidValue = (StringValue)pidFrame.values.get(4);
					String name = pidValue.value;
					// Both the caller's scratchpad and this instance's scratchpad are passed to
					// the lookup.
					StringParameter parameter = StringParameter.findString(name, scratchPad, stringTable, this.scratchPad);
					if(parameter==null)
					{
						logger.logError(mode, instructionPointer, "Cannot find string parameter: " + name);
						retVal = STATUS_WARNING;
						continue;
					}
					formulaResult = parameter.getCurrentValue();
					break;
				}

				case MODE_SCRATCHPAD:
				{
				    StringValue pidValue = (StringValue)pidFrame.values.get(5);
				    String name = pidValue.value;
					SPDecoder decodeSP = (SPDecoder) this.scratchPad.getState(19);
					if(decodeSP==null)
					{
						logger.logError(mode, instructionPointer, "Missing decode data on scratchpad");
						retVal = STATUS_WARNING;
						continue;
					}
					if(decodeSP.getValue(name)==null)
					{
						logger.logError(mode, instructionPointer, "Missing decode data on scratchpad for type: " + name);
						retVal = STATUS_WARNING;
						continue;
					}
					formulaResult = decodeSP.getValue(name);
					break;
				}
				default:
				{
					// An unknown mode stops at once with an error. Items before it have already
					// been passed to acceptPid.
					logger.logError(mode, instructionPointer, "Invalid flags selected: " + id.value);
					return STATUS_ERROR;
				}
			}
			// A rejected pid name stops the whole list with a fatal status.
			int returnValue = externalInput.acceptPid(pid.value, formulaResult);
			if(returnValue!=0)
			{
				logger.logError(mode, instructionPointer, "Unsupported name selected: " + pid.value);
				return STATUS_FATAL;
			}
		}
		return retVal;
	}
	
	@Override
	public String getDescription()
	{
		return "SetExternalInput";
	}

	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		return new SetExternalInput(mode, instructionPointer, source, scratchPad, functionFrames);
	}
}
