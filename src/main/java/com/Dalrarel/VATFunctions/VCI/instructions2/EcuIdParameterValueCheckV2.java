/*
 * Keeps EcuIdParameterValueCheck's parsing and comparison as they are; it adds only its own
 * description string and a create() that returns this subclass, so prototypes of either type clone
 * to their own kind.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EcuIdParameterValueCheckV2 extends EcuIdParameterValueCheck implements EcuTask
{
	public EcuIdParameterValueCheckV2(){}

	public EcuIdParameterValueCheckV2(int lineNumber, int taskNumber, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskNumber, dataValue, pad, objectList);
	}

	@Override
	public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new EcuIdParameterValueCheckV2(lineNumber, taskNumber, element, pad, objectList);
	}

	@Override
	public String getDescription(){return "InstECUIDParameterValueCheck2";}
}
