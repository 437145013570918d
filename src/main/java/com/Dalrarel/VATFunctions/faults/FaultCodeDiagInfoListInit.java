/*
 * Script task whose work happens at construction. Each create builds a new instance, and its
 * constructor hands the container and scratch pad to FaultCodeDiagInfo.getOrCreate. execute always
 * returns 0 and repeats nothing, so the setup runs once per create rather than once per execute.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCodeDiagInfo;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class FaultCodeDiagInfoListInit extends BaseFunction implements EcuTask {

	
	public FaultCodeDiagInfoListInit() {
		super();
	}

	
	public FaultCodeDiagInfoListInit(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
		// Repeated creates call this again; whether earlier data is reused is decided inside
		// getOrCreate.
		FaultCodeDiagInfo.getOrCreate(this.scratchPad, container);
	}

	
	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return 0;
	}


	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new FaultCodeDiagInfoListInit(function, type, container, scratch, parameters);
	}


	@Override
	public String getDescription() {
		return "InstFaultCodeDiagInfoList";
	}
}
