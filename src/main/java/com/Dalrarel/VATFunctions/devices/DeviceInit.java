package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Initializes the interface device: 0 ready, 1 failed (logged), 2 no device.
 */
public class DeviceInit extends DeviceInstruction implements EcuTask {

	public DeviceInit() {
	}

	public DeviceInit(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		// The driver's code is only logged; callers see RESULT_FAILED for any nonzero result.
		int result = device.initialize();
		if (result != 0) {
			logger.log(step, line, "Device init failed: " + result);
			return RESULT_FAILED;
		}
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceInit(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceInit";
	}
}
