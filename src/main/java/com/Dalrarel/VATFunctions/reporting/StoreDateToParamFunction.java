/*
 * Script function that writes the current date and time, formatted as text, into a named string
 * parameter. The parameter name is taken from slot 1 of the call data. The parameter is looked up
 * across the function's own pad and the two caller pads. It returns 0 on success, or 502 when no
 * parameter of that name exists.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The Class StoreDateToParamFunction.
 *
 */
public class StoreDateToParamFunction extends BaseFunction implements EcuTask {

	public StoreDateToParamFunction() {
	}

	public StoreDateToParamFunction(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		super(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public EcuTask create(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> callersScratchPad) {
		return new StoreDateToParamFunction(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public int execute(int funcNode, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		// The caller list is positional: index 0 holds the shared pad and index 1 the session pad.
		ScratchPad sessionData = (ScratchPad) callersScratchPad.get(1);
		ScratchPad sharedPad = (ScratchPad) callersScratchPad.get(0);

		String paramName = ((StringValue) ((ValueSet) data).values.get(1)).value;

		// The three pads are passed in the order local, shared, session. A null result means no
		// pad holds a string parameter of this name.
		StringParameter param = StringParameter.findString(paramName, localPad, sharedPad, sessionData);

		if (param == null) {
			logger.logError(funcNode, threadID, "Cannot find string parameter: " + paramName);
			// Nothing is written when the parameter is missing; the error is logged with the node
			// and thread that ran the call.
			return 502;
		}

		Date now = new Date();
		// Uses the JVM's default locale and its default date and time styles, so the stored text
		// can differ from one machine setup to another.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		String date = dateFormat.format(now);

		param.setValue(date);
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.Dalrarel.core.EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "StoreDateToParam";
	}
}
