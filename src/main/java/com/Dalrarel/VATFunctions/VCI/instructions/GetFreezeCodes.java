/*
 * Another CodeInstruction variant exposed as an EcuTask; create() turns a bare prototype into a
 * configured instance for each call.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
*
*	GetFreezeCodes instruction, derived from CodeInstruction.
*/
public class GetFreezeCodes extends CodeInstruction implements EcuTask
{
	public GetFreezeCodes(){}
	public GetFreezeCodes(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList) {
		// Passes 6, the same value GetFreezeCodesOptional passes, so the two types differ only by
		// class and description string.
		super(lineNumber, taskNumber, element, pad, objectList, 6);		
	}


	@Override
	public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new GetFreezeCodes(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public String getDescription(){return "InstGetFreezeCodes";}
}
