/*
 * Looks up a module PID by a fixed name, optionally suffixed with an index, and dispatches its
 * flow on the current session's transport, returning 0 only when that dispatch returns 0.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class EcuIdParameterExistsCheck extends ModuleDataBase implements EcuTask
{
	private static final int PARAM_FLAG  = 1;
	private int ecuIndex = 0;

	public EcuIdParameterExistsCheck(){}

	public EcuIdParameterExistsCheck(int lineNumber, int taskNumber, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskNumber, dataValue, pad, objectList);
		// Without script data the index stays 0, which selects the unsuffixed PID name.
		if (dataValue!=null){
			this.ecuIndex = ((IntValue)((ValueSet)dataValue).values.get(1)).value;
		}
	}

	@Override
	public int execute(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList)
	{
		if (this.globalSettings.demoMode) return 0;
		if (this.errorCode!=0) return this.errorCode;

		EcuSession session = this.vci.getCurrentModule();
		if (session==null){
			logger.logError(lineNumber, taskNumber, "Hardware is not connected");
			return 554;
		}

		int result = 0;

		String name = "ECU_ID_PARAMETER_EXISTS";
		// Only a positive index is appended: index 2 gives ECU_ID_PARAMETER_EXISTS2, while 0 or a
		// negative index keeps the base name.
		if(ecuIndex>0){
			name += String.valueOf(this.ecuIndex);
		}
		ConversionItem item = this.dataModule.findModule(name, session.ecuName);
		if (item==null){
			logger.logError(lineNumber, taskNumber, "Missing module PID: "+name);
			return 605;
		}
		item.orFlags( 4 );
		// The item gets a fresh parameter before each dispatch, so no value from an earlier call
		// remains attached.
		item.valueParam = new ParameterValue("", 0.0d, 0, lineNumber, taskNumber, "", 0.0d, 0.0d, this.scratchPad);

		// Every non-zero transport result is reported as 606; the transport's own code is not
		// passed on.
		if ((result = session.parent.transport.dispatchPid(item.flow, 1))!=0){
			return 606;
		}

		return 0;
	}

    @Override
    public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new EcuIdParameterExistsCheck(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public boolean isComplete(){return false;}
	@Override
	public String getDescription(){return "InstECUIDParameterExistsCheck";}

}
