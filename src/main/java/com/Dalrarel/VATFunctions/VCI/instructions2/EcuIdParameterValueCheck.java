/*
 * Reads an identity number PID from the current ECU and compares it with the value stored in the
 * session descriptor's configuration tags. Tag and PID name are chosen by the index from the
 * script: 1008 and ECU_ID_NUMBER, or 3000 plus the index and a suffixed name.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class EcuIdParameterValueCheck extends ModuleDataBase implements EcuTask
{
	private int ecuIndex = 0;
	private static final int PARAM_FLAG  = 1;

	public EcuIdParameterValueCheck(){}

	public EcuIdParameterValueCheck(int lineNumber, int taskNumber, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskNumber, dataValue, pad, objectList);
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
		ArrayValue tags = (ArrayValue)session.descriptor.values.get(5);
		// Tag 1008 must exist even when a positive index selects another tag; that other tag's
		// presence is not checked here.
		if (!FrameUtils.hasTag( tags, (short)1008  )){
			logger.logError(lineNumber, taskNumber, "Missing module configuration item 1008");
			return 604;
		}

		String name = "ECU_ID_NUMBER";
		int tid = 1008;
		// With index 3 the PID is ECU_ID_NUMBER3 and the expected value comes from tag 3003.
		if (ecuIndex>0){
			name += String.valueOf(this.ecuIndex);
			tid = 3000+this.ecuIndex;
		}

		int expected = FrameUtils.getTagValue( tags, (short)tid );

		ConversionItem item = this.dataModule.findModule(name, session.ecuName);
		if (item==null){
			logger.logError(lineNumber, taskNumber, "Missing module PID:"+name);
			return 605;
		}
		item.orFlags( 4 );

		item.valueParam = new ParameterValue("", 0.0d, 0, lineNumber, taskNumber, "", 0.0d, 0.0d, this.scratchPad);
		// Unlike the existence check, a non-zero transport result is returned as is rather than
		// mapped to 606.
		int result =  session.parent.transport.dispatchPid(item.flow, 1);

		if (result != 0) return result;

		// The read value is truncated to int, so 12.9 matches an expected 12 while 13.0 would
		// return 606.
		if ((int)item.valueParam.getValue()!= expected){
			return 606;
		}

		return 0;
	}

    @Override
    public EcuTask create(int lineNumber, int taskNumber, EcuDataHandler element, ScratchPad pad, ArrayList<Object> objectList){
		return new EcuIdParameterValueCheck(lineNumber, taskNumber, element, pad, objectList);
	}
	@Override
	public boolean isComplete(){return false;}
	@Override
	public String getDescription(){return "InstECUIDParameterValueCheck";}

}
