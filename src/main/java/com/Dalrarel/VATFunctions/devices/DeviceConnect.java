package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Connects the interface device: 0 connected, 1 failed (logged), 2 no device.
 */
public class DeviceConnect extends DeviceInstruction implements EcuTask {

	public DeviceConnect() {
	}

	public DeviceConnect(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		// device is null when state 47 was missing at construction, as DeviceInstruction logs.
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		int result = device.connect();
		// The driver's code is only logged; callers see RESULT_FAILED for any nonzero result.
		if (result != 0) {
			logger.log(step, line, "Device connect failed: " + result);
			return RESULT_FAILED;
		}
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceConnect(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceConnect";
	}
}
