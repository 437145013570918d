/*
 * Stops a scan through module 3 of the power-managed VCI held in scratch-pad state 47, calling
 * stopScan on the caller's thread. A stopScan result of -1 is mapped to 1. Every other value,
 * including 0, is returned unchanged.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ScanStop extends BaseFunction implements EcuTask {

	private BaseHardware hardware;
	
	public ScanStop() {
		
	}
	
	public ScanStop(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData);
		PowerManagedVci pmvci = (PowerManagedVci) scratchPad.getState(47);
		hardware = pmvci.getModule(3);
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public int execute(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {

		int result = hardware.stopScan();
		
		// For example, -1 becomes 1 and 5 stays 5, so the caller sees only non-negative codes for
		// this one case.
		if ( result == -1 )
			return 1;
		
		return result;
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ScanStop(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "BTVCIScanStop";
	}

}
