/*
 * Feeds the resolved target value into the shared decoder in scratch pad slot 19, then runs a
 * LogicalDecode built from script value 2 and returns its result.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.instructions.BaseStringInstruction;
import com.Dalrarel.VATFunctions.functions2.LogicalDecode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

class EcuIdentifyStep extends BaseStringInstruction implements ResultCodes
{
	private LogicalDecode identifier = null;

	private SPDecoder context;

	public EcuIdentifyStep(int lineNumber, int taskId, EcuDataHandler dataValue, ScratchPad pad, ArrayList<Object> objectList)
	{
		super(lineNumber, taskId, dataValue, pad, objectList);
		this.loadParam(1);
		this.context = (SPDecoder)scratchPad.getState(19);
	}

	public int execute()
	{
		int result;
		if (this.errorCode!=RESULT_NONE)return this.errorCode;
		// The input is set on every call before decoding, so each run decodes the target's current
		// value.
		this.context.setInputData(resolvedTarget.getCurrentValue());
		// The decoder is built lazily once and reused on later calls.
		if (this.identifier == null){
			this.identifier = new LogicalDecode(this.id, this.line, ((ValueSet)this.args).values.get(2), this.paramTable, this.dataList, true);
			this.identifier.enabled = true;
		}
		return (result = this.identifier.execute(this.id, this.line, this.identifier.args, this.paramTable, this.dataList));

	}
}
