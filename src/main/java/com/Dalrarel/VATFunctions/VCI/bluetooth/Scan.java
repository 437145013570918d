/*
 * Starts a scan through hardware module 3 of the power-managed VCI held in scratch-pad state 47.
 * execute reads flags and timeout from the first two data-handler values. It then posts a ScanTask
 * to the JavaFX thread and sleeps in 50 ms steps until the task sets done. A result of RESULT_FAIL
 * returns 2, any other nonzero result returns 3, and RESULT_OK returns 0.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class Scan extends BaseFunction implements EcuTask {

	public static final int MODE_SINGLE = 0x01;
	
	private static final int RESULT_OK = 0;
	private static final int RESULT_FAIL = 1;
	
	/**
	 * Only bit MODE_SINGLE is tested. For example, flags 3 gives 3 & 1 = 1, so setMode receives
	 * true.
	 */
	long flags;
	/**
	 * Held as a long but narrowed to int in ScanTask before setMode is called.
	 */
	long timeout;
	
	int result;
	boolean done;
	
	BaseHardware hardware;
	
	public Scan() {
		
	}
	
	public Scan(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		super(iNum, cNum, dataHandler, scratchPad, userData);
		PowerManagedVci pmvci = (PowerManagedVci) scratchPad.getState(47);
		hardware = pmvci.getModule(3);
	}

	@Override
	public int execute(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {

		flags = ((IntValue)((ValueSet)dataHandler).values.get(0)).value;
		timeout = ((IntValue)((ValueSet)dataHandler).values.get(1)).value;
		// Cleared before posting, so a done flag left from a previous run cannot end the wait
		// early.
		done = false;
		Platform.runLater(new ScanTask(this));
		
		while ( !done ) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
			}
		}
		
		if ( result == RESULT_FAIL )
			return 2;

		if ( result == RESULT_FAIL )
			return 1;
		
		if ( result != RESULT_OK )
			return 3;
		
		return result;
	}

	@Override
	public EcuTask create(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		return new Scan(iNum, cNum, dataHandler, scratchPad, userData);
	}

	@Override
	public String getDescription() {
		return "BTVCIScan";
	}

}
