package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Compares the firmware version the device reports to its ping (bytes 2 to 5: major, minor,
 * revision, build) with the version text at entry 1: 0 equal, 1 device newer, 2 device older,
 * 3 no answer, 4 no device.
 */
public class DeviceFirmwareCheck extends DeviceInstruction implements EcuTask {
	private static final int RESPONSE_SIZE = 1000;
	/**
	 * These codes differ from DeviceInstruction's: here 2 means older and 4 means no device.
	 */
	private static final int RESULT_NEWER = 1;
	private static final int RESULT_OLDER = 2;
	private static final int RESULT_NO_ANSWER = 3;
	private static final int RESULT_NO_DEVICE_FOUND = 4;

	public DeviceFirmwareCheck() {
	}

	public DeviceFirmwareCheck(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE_FOUND;
		}
		char[] answer = new char[RESPONSE_SIZE];
		int result = device.exchange(0, 0, 0, null, answer);
		// A failed exchange and a short reply both give RESULT_NO_ANSWER. For a short reply the
		// logged code is 0.
		if (result != 0 || ((answer[0] << 8) + answer[1]) < 34) {
			logger.log(step, line, "Error: cannot retrieve firmware version from device. Return code from message: " + result);
			return RESULT_NO_ANSWER;
		}
		String version = (int) answer[2] + "." + (int) answer[3] + "." + (int) answer[4] + "." + (int) answer[5];
		String required = ((StringValue) ((ValueSet) data).values.get(1)).value;
		int compared = FileUtils.compareVersions(version, required);
		// Only exactly 1 and -1 are mapped; any other compareVersions value is treated as equal.
		if (compared == 1) {
			return RESULT_NEWER;
		} else if (compared == -1) {
			return RESULT_OLDER;
		}
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceFirmwareCheck(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceFirmwareCheck";
	}
}
