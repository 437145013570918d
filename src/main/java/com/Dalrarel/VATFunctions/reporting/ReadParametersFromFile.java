/*
 * Task registered as ReadParametersFromFile whose execute() does no work: it reads none of its
 * arguments, changes no state and always returns 0, while isComplete() always reports false.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ReadParametersFromFile extends BaseFunction implements EcuTask {

	public ReadParametersFromFile(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> parameters) {
		super(sequenceId, branchId, dataHandler, scratchPad, parameters);
	}

	public ReadParametersFromFile() {
	}

	@Override
	public EcuTask create(int sequenceId, int branchId, EcuDataHandler dataHandler, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return new ReadParametersFromFile(sequenceId, branchId, dataHandler, ecuScratchPad, parameters);
	}

	/**
	 * Every argument is ignored, so the result never depends on the data element or the scratch
	 * pads.
	 */
	@Override
	public int execute(int dataStartColumn, int maxRepeats, EcuDataHandler dataElement, ScratchPad ecuScratchPad, ArrayList<Object> parameters) {
		return 0;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String getDescription() {
		return "ReadParametersFromFile";
	}
}
