/*
 * Opens a connection to the device the user picked, using the selection record held in scratch-pad
 * state 73 and hardware module 3 of the power-managed VCI in state 47. execute checks that a
 * record exists and has an index other than -1. It then posts a PairDeviceTask2 to the JavaFX
 * application thread and polls the shared done flag every 10 ms until the task has stored the
 * openDevice result. A nonzero result becomes ERROR_CONNECT, and 0 passes through.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.application.Platform;

public class PairDevice extends BaseFunction implements EcuTask {

	public static final int ERROR_NO_DATA = 1;
	public static final int ERROR_NOT_SELECTED = 2;
	public static final int ERROR_CONNECT = 3;

	
	/**
	 * Set by execute before the task is posted, because PairDeviceTask2 reads vciNames and
	 * selectedIndex from it on the other thread.
	 */
	VciCount selection;
	boolean done = false;
	int result;
	BaseHardware hardware;
	
	public PairDevice() {
		selection = null;
	}
	
	public PairDevice(int iNum, int cNum, EcuDataHandler dataHandler,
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
		
		selection = (VciCount) scratchPad.getState(73);
		
		if ( selection == null )
			return ERROR_NO_DATA;
		
		if ( selection.selectedIndex == -1 )
			return ERROR_NOT_SELECTED;
		
		
		// Reset before posting, so a true left over from an earlier run cannot end the wait at
		// once and return a stale result.
		done = false;
		Platform.runLater(new PairDeviceTask2(this));
		while (!done) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		if ( result != 0 )
			return ERROR_CONNECT;
		
		return 0;
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new PairDevice(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "BTVCIPairDevice";
	}

	

}
