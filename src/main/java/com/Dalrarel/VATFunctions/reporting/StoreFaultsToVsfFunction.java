/*
 * Script function that copies the faults of the current drive cycle into a SummaryFile. The drive
 * cycle info is taken from state 2 of caller pad 0. The SummaryFile is taken from state 60 of the
 * function's own scratchPad field, and one is built when that state is empty. It returns 1 when
 * there is no drive cycle info, and otherwise 0 after the VIN has been refreshed and every fault
 * has been added.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * The Class StoreFaultsToVsfFunction.
 *
 */
public class StoreFaultsToVsfFunction extends BaseFunction implements EcuTask {

	/**
	 * Returned when the caller pad has no drive cycle info. In that case no summary file is
	 * touched.
	 */
	private static final int RESULT_NO_FAULTS = 1;

	public StoreFaultsToVsfFunction() {
	}

	public StoreFaultsToVsfFunction(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		super(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public EcuTask create(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> callersScratchPad) {
		return new StoreFaultsToVsfFunction(nodeID, threadID, data, localPad, callersScratchPad);
	}

	/**
	 * Always reports the task as not complete.
	 */
	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public int execute(int funcNode, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		ScratchPad driveCycleSP = (ScratchPad) callersScratchPad.get(0);
		DriveCycleInfo driveCycleInfo = (DriveCycleInfo) driveCycleSP.getState(2);

		if (driveCycleInfo == null) {
			return RESULT_NO_FAULTS;
		}

		SummaryFile vsf = (SummaryFile) scratchPad.getState(60);

		if (vsf == null) {
			// Built from the inherited scratchPad field, not from localPad or a caller pad.
			vsf = new SummaryFile(scratchPad);
		}

		// Runs before any fault is added, so every fault this call adds follows the refresh.
		vsf.refreshVin();
		// getFaults(true) is called again for the size check and for each element, so the bound is
		// re-read on every iteration.
		for (int i = 0; i < driveCycleInfo.getFaults(true).size(); i++) {
			vsf.addFault(driveCycleInfo.getFaults(true).get(i), localPad);
		}

		return 0;
	}

	/* (non-Javadoc)
	 * @see com.Dalrarel.core.EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "StoreFaultsToVSF";
	}
}
