/*
 * Copies string parameters into the shared streaming object stored under scratch-pad key 89, one
 * entry per item in the array at argument position 1. Each item supplies a formatter flag at index
 * 0, the stream name at index 1 and the source parameter name at index 2; flag 1 replaces spaces
 * with underscores. The first parameter that cannot be found stops execute with 1, otherwise it
 * returns 0.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReportString extends BaseFunction implements EcuTask {

	private static final int FIRST_PARAM_INDEX = 0;
	private static final int SECOND_PARAM_INDEX = 1;

	private static final int THIRD_PARAM_INDEX = 0;
	private static final int FOURTH_PARAM_INDEX = 1;
	private static final int FIFTH_PARAM_INDEX = 2;

	public ReportString() {
	}

	public ReportString(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		StreamingAPI streamingAPI = (StreamingAPI) this.scratchPad.getState(89);

		if (streamingAPI == null) {
			streamingAPI = new StreamingAPI(this.scratchPad);
		}

		ArrayValue stringParamArray = (ArrayValue) ((ValueSet) dataHandler).values.get(SECOND_PARAM_INDEX);

		for (int i = 0; i < stringParamArray.items.size(); i++) {
			ValueSet paramSet = (ValueSet) stringParamArray.items.get(i);

			String stringParamName = ((StringValue) paramSet.values.get(FOURTH_PARAM_INDEX)).value;

			String stringDataName = ((StringValue) paramSet.values.get(FIFTH_PARAM_INDEX)).value;

			StringParameter strParam = StringParameter.findString(stringDataName, scratchPad, this.stringTable,
					this.scratchPad);

			if (strParam == null) {
				logger.log(ecuNum, functionNum, "Cannot find string param: " + stringDataName);
				// Entries handled before the missing one have already been set on the streaming
				// object and are not undone.
				return 1;
			} else {
				long formatter = ((IntValue) (paramSet.values.get(THIRD_PARAM_INDEX))).value;

				String stringVal = strParam.getCurrentValue();

				if (formatter == 1) {
					// The single-space pattern turns "AB 12 C" into "AB_12_C"; any other flag
					// value leaves the text unchanged.
					stringVal = stringVal.replaceAll(" ", "_");
				}
				streamingAPI.setString(stringParamName, stringVal);
			}

		}
		
		return 0;
	}

	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		return new ReportString(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ReportString";
	}
}
