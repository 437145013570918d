/*
 * Variant of InstInitParam that keeps all of its parameter initialisation and getState behaviour
 * and changes only the class that create builds and the name that getDescription reports.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InstInitParamAppData extends InstInitParam implements EcuTask {
	public InstInitParamAppData() {
		super();
	}

	public InstInitParamAppData(int module, int task, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> parameters) {
		super(module, task, data, paramScope, parameters);
	}

	@Override
	public EcuTask create(int module, int task, EcuDataHandler data,
			ScratchPad paramScope, ArrayList<Object> parameters) {
		return new InstInitParamAppData(module, task, data, paramScope,
				parameters);
	}

	@Override
	public String getDescription() {
		return "InstInitParamAppData";
	}
}
