/*
 * Returns hardware.getCapabilities() as the task result, from module 3 of the power-managed VCI
 * held in scratch-pad state 47. The call runs on the caller's thread, with no hand-off to the
 * JavaFX thread as Scan does. isComplete always returns false.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ScanStatus extends BaseFunction implements EcuTask {

	/**
	 * Resolved once in the full constructor. The no-argument constructor leaves it null, and
	 * create builds the instances that hold it.
	 */
	private BaseHardware hardware;
	
	public ScanStatus() {
		
	}
	
	public ScanStatus(int iNum, int cNum, EcuDataHandler dataHandler,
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

		return hardware.getCapabilities();
		
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new ScanStatus(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "BTVCIScanStatus";
	}

}
