/*
 * Script task that does nothing when run: create builds a fresh instance from the arguments, and
 * execute always returns 0 without touching the container or scratch pad. getDescription supplies
 * the name the script layer reports.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class FaultCodeDiagInfoInit extends BaseFunction implements EcuTask {

	
	public FaultCodeDiagInfoInit() {
		super();
	}

	
	public FaultCodeDiagInfoInit(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
	}

	
	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return 0;
	}


	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		// No instance is shared; each call gets its own object.
		return new FaultCodeDiagInfoInit(function, type, container, scratch, parameters);
	}


	@Override
	public String getDescription() {
		return "InstFaultCodeDiagInfo";
	}
}
