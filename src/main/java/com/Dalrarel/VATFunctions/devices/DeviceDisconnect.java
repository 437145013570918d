package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Stops the interface device: 0 stopped, 1 failed, 2 no device.
 */
public class DeviceDisconnect extends DeviceInstruction implements EcuTask {

	public DeviceDisconnect() {
	}

	public DeviceDisconnect(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		// Any nonzero stop() result becomes RESULT_FAILED and, unlike connect, is not logged.
		return device.stop() == 0 ? RESULT_OK : RESULT_FAILED;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceDisconnect(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceDisconnect";
	}
}
