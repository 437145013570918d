/*
 * Variant of InstInitParam that keeps its parameter initialisation and getState behaviour and
 * changes only the class that create builds and the name that getDescription reports.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstInitParamECU extends InstInitParam implements EcuTask {
	public InstInitParamECU() {
		super();
	}

	/**
	 * The arguments are passed on in order, so function and parameter fill InstInitParam's module
	 * and task slots.
	 */
	public InstInitParamECU(int function, int parameter, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> ecuDriverContext) {
		super(function, parameter, data, paramScope, ecuDriverContext);
	}

	@Override
	public EcuTask create(int function, int parameter, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> ecuDriverContext) {
		return new InstInitParamECU(function, parameter, data, paramScope,
				ecuDriverContext);
	}

	@Override
	public String getDescription() {
		return "InstInitParamECU";
	}

}
