package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Returns the status code of the interface device (2 when there is no device).
 */
public class DeviceStatus extends DeviceInstruction implements EcuTask {

	public DeviceStatus() {
	}

	public DeviceStatus(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		// The device code is returned as is, so a device status of 2 cannot be told apart from no
		// device.
		return device.getStatus();
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceStatus(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceStatus";
	}
}
