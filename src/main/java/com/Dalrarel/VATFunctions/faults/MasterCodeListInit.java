/*
 * Placeholder script task: execute always returns 0 and isComplete always reports false. create
 * ignores every argument and returns a new instance built with the no-argument constructor, so no
 * container or scratch pad is attached.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class MasterCodeListInit extends BaseFunction implements EcuTask {

	
	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return 0;
	}


	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new MasterCodeListInit();
	}


	@Override
	public boolean isComplete() {
		return false;
	}


	@Override
	public String getDescription() {
		return "InitMasterCodeList";
	}
}
