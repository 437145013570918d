package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

/**
 * Sends the text of the string parameter named at entry 1 to the interface device as a command
 * (exchange type 2, as the pairing commands are sent). DeviceReadResponse reads the answer.
 * 0 sent, 1 failed, 2 no device, 3 no parameter.
 */
public class DeviceSendCommand extends DeviceInstruction implements EcuTask {
	private static final int RESPONSE_SIZE = 1000;

	public DeviceSendCommand() {
	}

	public DeviceSendCommand(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		StringParameter command = findParameter(pad, 1);
		if (command == null) {
			return RESULT_NO_PARAMETER;
		}
		// Type 2 sends the parameter's text. The answer buffer is discarded, so the reply has to
		// be fetched with DeviceReadResponse.
		int result = device.exchange(2, 0, 0, command.getCurrentValue().toCharArray(), new char[RESPONSE_SIZE]);
		// Only the exchange code is checked, and it is logged before mapping to RESULT_FAILED.
		if (result != 0) {
			logger.log(step, line, "Error sending device command. Return code from message: " + result);
			return RESULT_FAILED;
		}
		return RESULT_OK;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceSendCommand(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceSendCommand";
	}
}
