package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Lists the available devices (paired ones only when bit 0 of entry 0 is set) and selects the one
 * whose name is the value of the string parameter named at entry 1: 0 selected, 1 not in the list
 * or not selectable, 2 no device, 3 no parameter.
 */
public class DeviceListSelection extends DeviceInstruction implements EcuTask {

	public DeviceListSelection() {
	}

	public DeviceListSelection(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
	}

	@Override
	public int execute(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		if (device == null) {
			return RESULT_NO_DEVICE;
		}
		StringParameter wanted = findParameter(pad, 1);
		if (wanted == null) {
			return RESULT_NO_PARAMETER;
		}
		// Entry 0 must be an IntValue; only its bit 0 is used.
		int options = ((IntValue) ((ValueSet) data).values.get(0)).value;
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> addresses = new ArrayList<String>();
		// The result of readList is not checked, so a read that fills nothing ends as "not found"
		// with RESULT_FAILED.
		device.readList((options & 1) > 0, "", 0, names, addresses);
		// When two devices share a name, the first one listed is chosen.
		int index = names.indexOf(wanted.getCurrentValue());
		// Names and addresses are paired by index, so a name without a matching address counts as
		// not found.
		if (index < 0 || index >= addresses.size()) {
			logger.log(step, line, "Device not found: " + wanted.getCurrentValue());
			return RESULT_FAILED;
		}
		return device.selectDevice(addresses.get(index)) == 0 ? RESULT_OK : RESULT_FAILED;
	}

	@Override
	public EcuTask create(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		return new DeviceListSelection(step, line, data, pad, pads);
	}

	@Override
	public String getDescription() {
		return "DeviceListSelection";
	}
}
