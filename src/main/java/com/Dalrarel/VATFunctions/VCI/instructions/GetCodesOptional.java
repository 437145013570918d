/*
 * Wires a CodeInstruction variant into the EcuTask factory scheme: the no-argument constructor
 * yields a prototype, and create() builds configured instances from it.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
*
*	GetCodesOptional instruction, derived from CodeInstruction.
*/
public class GetCodesOptional extends CodeInstruction implements EcuTask
{
	public GetCodesOptional(){}
	public GetCodesOptional(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList) {
		// The trailing 5 goes to CodeInstruction as is; this value and the description string are
		// all this class adds.
		super(lineNumber, taskNumber, element, pad, objectList, 5);		
	}


	@Override
	public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new GetCodesOptional(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public String getDescription(){return "InstGetCodesOptional";}
}
