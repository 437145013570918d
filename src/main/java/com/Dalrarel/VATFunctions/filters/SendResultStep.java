/*
 * Sends a report through ReportingAPI and maps its status to a step result. The API object is
 * taken from the scratch pad if one is stored there. Otherwise a new one is built on the same pad
 * and used for this call only.
 */
package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.Kernel.ReportingInterface.ReportingAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SendResultStep extends BaseFunction implements EcuTask {

	public SendResultStep() {
	}

	public SendResultStep(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		ReportingAPI reportApi = (ReportingAPI)this.scratchPad.getState(94);
		if(reportApi == null)
			reportApi = new ReportingAPI(this.scratchPad);
		
		String[] error = new String[1];

		// sendReport fills error[0]. Status 2 returns 1 without logging, any other nonzero status
		// is logged and returns 2, and 0 returns 0.
		int result = reportApi.sendReport(error);
		if(result == 2)
			return 1;
		else if(result != 0) {
			logger.log(reportSlot, step, "Error from send report: " + error[0]);
			return 2;
		}
		
		return 0;
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData,
			ScratchPad scratchPad, ArrayList<Object> args) {
		return new SendResultStep(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "GMSendResult";
	}

}
