/*
 * Stops the playback session held in state 10 of the scratch pad passed as parameters.get(0) by
 * calling its onStop(). Returns 1 without doing anything when no such session is stored, and 0
 * after onStop() returns.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.util.ArrayList;

public class ResaveSession extends BaseFunction implements EcuTask {
	
	private static final int DEFAULT_CODE = 1;

	public ResaveSession(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);
	}

	public ResaveSession() {
	}

	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return new ResaveSession(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
	}

	@Override
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		// The scratch pad here comes from the parameters list, not from this.scratchPad or
		// ecuScratchPad.
		SpPlayback session = (SpPlayback)((ScratchPad)parameters.get(0)).getState(10);
	 
		if (session != null) {
			session.onStop();
		} else {
			return DEFAULT_CODE;
		}

		return 0;
	}
	
	@Override
	public String getDescription() {
		return "ResaveSession";
	}

	@Override
	public boolean isComplete() {
		return false;
	}
}
