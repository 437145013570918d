/*
 * Script task that asks the InitTestCycle stored under state 12 to write its results. It takes the
 * pad from parameters slot 0, whereas the other tasks here that read a pad from parameters use
 * slot 1. execute returns 1 when no test cycle has been set up and 0 after writing, and isComplete
 * always reports false.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.functions2.InitTestCycle;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class LoadFaultsFromTestCycle extends BaseFunction implements EcuTask {

	
	public LoadFaultsFromTestCycle() {
		super();
	}

	
	public LoadFaultsFromTestCycle(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
	}

	
	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new LoadFaultsFromTestCycle(function, type, container, scratch, parameters);
	}


	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		ScratchPad executionPad = (ScratchPad)parameters.get(0);
		InitTestCycle tests = (InitTestCycle)executionPad.getState(12);
		// A missing test cycle is reported as 1 rather than thrown.
		if (tests == null) {
			return 1;
		} else {
			tests.writeResults();
			return 0;
		}
	}


	@Override
	public String getDescription() {
		return "LoadFaultsFromTestCycle";
	}


	@Override
	public boolean isComplete() {
		return false;
	}
}
