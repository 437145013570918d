package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Resets the interface device: 0 done, 2 no device.
 */
public class DeviceReset extends DeviceInstruction implements EcuTask {

	public DeviceReset() {
	}

	public DeviceReset(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		// Any result of reset() is not checked, so a bound device always gives RESULT_OK.
		device.reset();
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceReset(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceReset";
	}
}
