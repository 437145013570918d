package com.Dalrarel.VATFunctions.functions3.cloud;

import com.Dalrarel.Kernel.WebInterface.proxy.SessionHolder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Ends the cloud session: drops the server settings held in state 76, so the next server access
 * starts afresh. Always returns 0.
 */
public class CloudLogoutFunction extends BaseFunction implements EcuTask {

	public CloudLogoutFunction() {
	}

	public CloudLogoutFunction(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		super(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public int execute(int functionNumber, int loggerSpace, EcuDataHandler ecuData,
			ScratchPad localScratch, ArrayList<Object> classes) {
		// A new SessionHolder over the shared scratch pad is built on each call. Nothing from
		// connect is checked and the result is always 0, so scripts get no failure signal from
		// this step.
		new SessionHolder(scratchPad).connect();
		return 0;
	}

	@Override
	public EcuTask create(int functionNumber, int loggerSpace,
			EcuDataHandler ecuData, ScratchPad localScratch, ArrayList<Object> data) {
		return new CloudLogoutFunction(functionNumber, loggerSpace, ecuData, localScratch, data);
	}

	@Override
	public String getDescription() {
		return "CloudLogout";
	}
}
