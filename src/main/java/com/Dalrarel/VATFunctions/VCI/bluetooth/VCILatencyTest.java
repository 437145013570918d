/*
 * Task whose execute does no work and returns 0. create builds a new instance from the supplied
 * log position, handler, pad and parameters.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class VCILatencyTest extends BaseFunction implements EcuTask {

	public VCILatencyTest() {
	}

	/**
	 * Passes everything to the BaseFunction constructor and sets no fields of its own.
	 */
	public VCILatencyTest(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		super(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		// Returns 0 without reading any of its arguments.
		return 0;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params) {
		return new VCILatencyTest(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription() {
		return "VCILatencyTest";
	}
}
