/*
 * Script task that hands its container and scratch pad to SymptomDiagnosis.getOrCreate. The call
 * happens in execute, so it repeats on every run of the same instance, while create builds a new
 * instance each time. getName reports the same text as getDescription.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SymptomDiagnosis;

import java.util.ArrayList;

public class SymptomListInit extends BaseFunction implements EcuDataHandler, EcuTask {

	public SymptomListInit() {
		super();
	}

	
	public SymptomListInit(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
	}

	
	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		// This ignores the execute arguments and uses the container and pad given at construction.
		SymptomDiagnosis.getOrCreate(this.scratchPad, container);
		return 0;
	}


	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new SymptomListInit(function, type, container, scratch, parameters);
	}


	@Override
	public String getDescription() {
		return "InitDiagnosticSymptomList";
	}


	@Override
	public int getMode() {
		return 0xab;
	}


	@Override
	public String getName() {
		return getDescription();
	}
}
