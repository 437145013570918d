/*
 * Checks whether a named ECU group has a selection: 0 when the group's selected entry is set, 1
 * when it is empty, and 541 when the vehicle has no such group.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ECUGroupInitCheck extends BaseFunction implements EcuTask
{
	private static final int GROUP_FLAG = 1;
	private String groupName;

	public ECUGroupInitCheck(){}
	public ECUGroupInitCheck(int lineNumber, int taskId, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskId, dataValue, pad, objectList);
		// The group name comes from script value 1 and is looked up again on every execute.
		this.groupName = ((StringValue)((ValueSet)dataValue).values.get(1)).value;
	}

	@Override
	public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
	    return new ECUGroupInitCheck(lineNumber, taskNumber, element, pad, objectList);
	}

	@Override
	public int execute(int lineNumber, int taskId, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList)
	{
		EcuSelector group = vehicle.getModule(this.groupName);
		if (group==null) {
			logger.logError(lineNumber, taskId, "ECU group is not found: "+groupName);
			// The code is also stored in errorCode, so it stays on the instance after the call.
			errorCode = 541;
			return errorCode;
		}
		return group.selected!=null?0:1;
	}
	@Override
	public String getDescription() {return "InstCheckECUGroupInitStatus";}
}
