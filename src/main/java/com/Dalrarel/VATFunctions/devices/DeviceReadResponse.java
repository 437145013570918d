package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

/**
 * Reads the device's answer (exchange type 0) into the string parameter named at entry 1. The
 * answer starts with its length in two bytes, high byte first. 0 read, 1 failed, 2 no device,
 * 3 no parameter.
 */
public class DeviceReadResponse extends DeviceInstruction implements EcuTask {
	private static final int RESPONSE_SIZE = 1000;

	public DeviceReadResponse() {
	}

	public DeviceReadResponse(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		StringParameter target = findParameter(pad, 1);
		if (target == null) {
			return RESULT_NO_PARAMETER;
		}
		char[] answer = new char[RESPONSE_SIZE];
		int result = device.exchange(0, 0, 0, null, answer);
		if (result != 0) {
			logger.log(step, line, "Error reading device response. Return code from message: " + result);
			return RESULT_FAILED;
		}
		// The length is capped at 998 so the String stays inside the buffer: 0x01 then 0x00 gives
		// 256 chars from index 2.
		int size = Math.min((answer[0] << 8) + answer[1], RESPONSE_SIZE - 2);
		// Each char becomes one String char, with no charset decoding.
		target.setValue(new String(answer, 2, size));
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceReadResponse(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceReadResponse";
	}
}
