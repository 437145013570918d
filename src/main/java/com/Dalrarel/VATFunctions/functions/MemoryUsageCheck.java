/*
 * Copies the JVM's current heap figures into three named script parameters. Their names are read
 * from positions 1 to 3 of the task's ValueSet. All three names are resolved through
 * ParameterValue.find before any value is written, so a missing name ends the task with 502 and
 * leaves every parameter unchanged.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class MemoryUsageCheck extends BaseFunction implements EcuTask {

	private static final int RESULT_OK = 0;

	/**
	 * Positions inside the doc ValueSet. Position 0 is not read by this task.
	 */
	private static final int PARAM_USED_MEMORY_INDEX = 1;
	private static final int PARAM_MAX_MEMORY_INDEX = 2;
	private static final int PARAM_TOTAL_MEMORY_INDEX = 3;

	public MemoryUsageCheck() {
	}

	public MemoryUsageCheck(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts) {
		super(module, number, doc, buffer, contexts);
	}

	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts) {
		return new MemoryUsageCheck(module, number, doc, buffer, contexts);
	}

	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts) {
		// contexts[0] and contexts[1] are stored in the inherited fields before the lookups,
		// because each find call is passed them.
		stringTable = (ScratchPad) contexts.get(0);
		scratchPad = (ScratchPad) contexts.get(1);

		String usedMemoryParameterName = ((StringValue) ((ValueSet) doc).values.get(PARAM_USED_MEMORY_INDEX)).value;

		ParameterValue usedMemoryParam = ParameterValue.find(usedMemoryParameterName, buffer, stringTable, scratchPad);

		if (usedMemoryParam == null) {
			logger.log(module, number, "Cannot find parameter: " + usedMemoryParameterName);
			// The same code, 502, is returned for each of the three missing parameters. Only the
			// log text says which name failed.
			return 502;
		}

		String maxMemoryParameterName = ((StringValue) ((ValueSet) doc).values.get(PARAM_MAX_MEMORY_INDEX)).value;

		ParameterValue maxMemoryParam = ParameterValue.find(maxMemoryParameterName, buffer, stringTable, scratchPad);

		if (maxMemoryParam == null) {
			logger.log(module, number, "Cannot find parameter: " + maxMemoryParameterName);
			return 502;
		}

		String totalMemoryParameterName = ((StringValue) ((ValueSet) doc).values.get(PARAM_TOTAL_MEMORY_INDEX)).value;

		ParameterValue totalMemoryParam = ParameterValue.find(totalMemoryParameterName, buffer, stringTable, scratchPad);

		if (totalMemoryParam == null) {
			logger.log(module, number, "Cannot find parameter: " + totalMemoryParameterName);
			return 502;
		}

		// Used memory is total minus free, in bytes. With 512 MiB total and 200 MiB free it stores
		// 312 MiB. Each Runtime call reads its figure separately, so the three values come from
		// slightly different moments.
		usedMemoryParam.setValue(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory());
		// maxMemory is the upper limit the heap may grow to. It is Long.MAX_VALUE when the JVM has
		// no such limit.
		maxMemoryParam.setValue(Runtime.getRuntime().maxMemory());
		totalMemoryParam.setValue(Runtime.getRuntime().totalMemory());

		return RESULT_OK;
	}

	@Override
	public String getDescription() {
		return "CheckMemoryUsage";
	}
}
