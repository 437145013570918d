/*
 * CodeInstruction variant registered as an EcuTask; its prototype, made with the no-argument
 * constructor, produces configured copies through create().
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
*
*	GetFreezeCodesOptional instruction, derived from CodeInstruction.
*/
public class GetFreezeCodesOptional extends CodeInstruction implements EcuTask
{
	public GetFreezeCodesOptional(){}
	public GetFreezeCodesOptional(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList) {
		// Uses the value 6 like GetFreezeCodes; which class was created stays visible because
		// getDescription() returns its own name.
		super(lineNumber, taskNumber, element, pad, objectList, 6);		
	}


	@Override
	public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new GetFreezeCodesOptional(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public String getDescription(){return "InstGetFreezeCodesOptional";}
}
