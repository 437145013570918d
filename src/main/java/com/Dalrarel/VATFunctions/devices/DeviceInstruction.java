package com.Dalrarel.VATFunctions.devices;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Base of the device instructions: binds the interface device of the configured hardware mode
 * (state 47, as CheckForFirmwareUpdate does).
 */
public class DeviceInstruction extends BaseFunction {
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAILED = 1;
	public static final int RESULT_NO_DEVICE = 2;
	public static final int RESULT_NO_PARAMETER = 3;

	/**
	 * Stays null when state 47 is missing, so every subclass checks it before use.
	 */
	protected BaseHardware device = null;

	public DeviceInstruction() {
	}

	public DeviceInstruction(int step, int line, EcuDataHandler data, ScratchPad pad, ArrayList<Object> pads) {
		super(step, line, data, pad, pads);
		// The state is read once at construction; a later change on the scratchpad is not seen by
		// this instance.
		PowerManagedVci vci = (PowerManagedVci) scratchPad.getState(47);
		if (vci == null) {
			logger.log(step, line, "Missing sp connect data on scratchpad");
		} else {
			device = vci.getModule(HardwareFactory.selectMode(1, globalSettings));
		}
	}

	/** The string parameter named at the entry, or null (logged) when there is none. */
	protected StringParameter findParameter(ScratchPad pad, int entry) {
		// Reads args, the data given at construction, not the data passed to execute. The entry
		// must be a StringValue.
		String name = ((StringValue) ((ValueSet) args).values.get(entry)).value;
		StringParameter parameter = StringParameter.findString(name, pad, stringTable, scratchPad);
		if (parameter == null) {
			logger.log(id, line, "Cannot find string parameter: " + name);
		}
		// Callers map a null result to RESULT_NO_PARAMETER.
		return parameter;
	}
}
