/*
 * Sets a batch of string parameters from name and value pairs held in the second value of the data
 * record. Each name is searched in paramScope, stringTable and scratchPad. The value _M_TIME_NOW
 * is replaced by the current time in the default date-time format.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InstSetStringParameters extends BaseFunction implements EcuTask {
	public InstSetStringParameters() {
	}

	public InstSetStringParameters(int module, int task, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> parameters) {
		super(module, task, data, paramScope, parameters);
	}

	@Override
	public EcuTask create(int module, int task, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> parameters) {
		return new InstSetStringParameters(module, task, data, paramScope,
				parameters);
	}

	@Override
	public int execute(int module, int task, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> parameters) {
		int status = 0;
		// Each record gives the name in value 1 and the text in value 2; value 0 is not read.
		ArrayValue records = (ArrayValue)((ValueSet)data).values.get(1);
		for (int i = 0; i < records.items.size(); i++) {
			ValueSet record = (ValueSet)records.items.get(i);
			String paramName = ((StringValue)record.values.get(1)).value;
			String paramVal = ((StringValue)record.values.get(2)).value;
			StringParameter sParam = StringParameter.findString(paramName,
					paramScope, stringTable, scratchPad);
			// A missing parameter sets status 520 but the loop goes on, so the other records are
			// still applied; the run returns 520 if any name was not found.
			if (sParam == null) {
				logger
						.log(module, task, "String Parameter " + paramName
								+ " not found.");
				status = 520;
			} else {
				// Only an exact match with _M_TIME_NOW is replaced, and the time is read fresh for
				// each such record.
				if(paramVal.compareTo("_M_TIME_NOW") == 0){
					DateFormat df = DateFormat.getDateTimeInstance();
					sParam.setValue(df.format(new Date()));
				}else
					sParam.setValue(paramVal);
			}
		}
		return status;
	}

	@Override
	public String getDescription() {
		return "InstSetStringParameters";
	}

	private static final int KIND_ONE = 1;
	private static final int KIND_TWO = 2;
	private static final int KIND_ONE_ALT = 1;

}
