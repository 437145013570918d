package com.Dalrarel.VATFunctions.system;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;

/**
 * Writes the system's free resources, in megabytes, into the parameters named by items 1 and 2:
 * the free disk space of the program's data drive (directory path 39) and the free physical
 * memory. Returns 502 when a parameter is missing; nothing is written then.
 */
public class SystemResourceCheck extends BaseFunction implements EcuTask {

	private static final int RESULT_OK = 0;
	private static final int PARAM_FREE_DISK_INDEX = 1;
	private static final int PARAM_FREE_MEMORY_INDEX = 2;
	/**
	 * Bytes to megabytes, for example 5,368,709,120 / 1,048,576 = 5120.0.
	 */
	private static final double MEGABYTE = 1024.0 * 1024.0;

	public SystemResourceCheck() {
	}

	public SystemResourceCheck(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts) {
		super(module, number, doc, buffer, contexts);
	}

	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts) {
		return new SystemResourceCheck(module, number, doc, buffer, contexts);
	}

	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts) {
		// Both are looked up before either is written, so one missing parameter leaves both
		// unchanged.
		ParameterValue diskParam = findParameter(module, number, doc, buffer, PARAM_FREE_DISK_INDEX);
		ParameterValue memoryParam = findParameter(module, number, doc, buffer, PARAM_FREE_MEMORY_INDEX);
		if (diskParam == null || memoryParam == null) {
			return 502;
		}

		// A relative path resolves against the working directory. File.getUsableSpace gives 0 when
		// the path names no partition.
		diskParam.setValue(new File(pathNames.getDirectoryPath(39)).getAbsoluteFile().getUsableSpace() / MEGABYTE);
		// The cast needs the com.sun.management bean; a runtime without it throws
		// ClassCastException.
		long freeMemory = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreeMemorySize();
		memoryParam.setValue(freeMemory / MEGABYTE);
		return RESULT_OK;
	}

	private ParameterValue findParameter(int module, int number, EcuDataHandler doc, ScratchPad buffer, int index) {
		// The item is cast without a check, so a non-string item throws instead of returning 502.
		String name = ((StringValue) ((ValueSet) doc).values.get(index)).value;
		ParameterValue param = ParameterValue.find(name, buffer, stringTable, scratchPad);
		if (param == null) {
			logger.log(module, number, "Cannot find parameter: " + name);
		}
		return param;
	}

	@Override
	public String getDescription() {
		return "SystemResourceCheck";
	}
}
