package com.Dalrarel.VATFunctions.functions3.cloud;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Cloud sign-in. The sign-in service is not part of this build: the stand-in always refuses, so the
 * result is 1 (not signed in).
 */
public class CloudLoginFunction extends BaseFunction implements EcuTask {

	public CloudLoginFunction() {
	}

	public CloudLoginFunction(int functionNumber, int loggerSpace,
			EcuDataHandler vt, ScratchPad ah, ArrayList<Object> ri) {
		super(functionNumber, loggerSpace, vt, ah, ri);
	}

	/**
	 * This never signs in. Every call returns 1 whatever the instruction data, so scripts always
	 * take the not-signed-in branch.
	 */
	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler vt,
			ScratchPad ah, ArrayList<Object> classes) {
		// The message is logged on each call, so repeated attempts each leave an entry.
		logger.log(functionNumber, loggerSpace, "Cloud sign-in is not available");
		return 1;
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace,
			EcuDataHandler vt, ScratchPad ah, ArrayList<Object> ri) {
		return new CloudLoginFunction(functionNumber, loggerSpace, vt, ah, ri);
	}

	@Override
	public String getDescription() {
		return "CloudLogin";
	}
}
