/*
 * Asks the web interface for a VCI's subscription day counts and writes them into two script
 * parameters. execute resolves the hardware module, looks up both output parameters named by the
 * handler, and pings the module for its serial number. It then makes two server queries keyed by
 * that serial. Both counts must be non-negative before either parameter is written, so the pair is
 * updated together or not at all. Elapsed times for the ping, each query and the writes are
 * logged.
 */
package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Read VCI license status
 */
public class SubscriptionTimeRemaining extends VciModuleInstruction implements EcuTask {
	private final static int STATUS_OK = 0;
	private final static int STATUS_ERROR = 1;
	private final static int STATUS_NOT_READY = 2;

	private final static int MODE_NORMAL = 0;
	private final static int MODE_BOOT = 1;
	private final static int MODE_SECONDARY = 2;

	/**
	 * Resolved anew at the start of each execute call.
	 */
	private BaseHardware comworks = null;

	public SubscriptionTimeRemaining() {
	}

	public SubscriptionTimeRemaining(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
		super(moduleNumber, taskNumber, handler, scratchPad, details);
	}

	@Override
	public int execute(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
		// The VCI comes from this instance's own scratch-pad field, read before the scratchPad
		// argument is replaced by details index 1.
		PowerManagedVci vci = (PowerManagedVci) this.scratchPad.getState(47);
		comworks = vci.getModule(HardwareFactory.selectMode(1, globalSettings));
		if (errorCode != 0) {
			return errorCode;
		}

		stringTable = (ScratchPad) details.get(0);
		scratchPad = (ScratchPad) details.get(1);

		// Handler value 1 names the parameter for the current subscription's days and value 2 the
		// one for the total days; if either is missing the run returns STATUS_NOT_READY.
		String variableName = ((StringValue) ((ValueSet) handler).values.get(1)).value;
		ParameterValue variable = ParameterValue.find(variableName, scratchPad, stringTable, scratchPad);

		if (variable == null) {
			logger.log(moduleNumber, taskNumber, "Cannot find string parameter: " + variableName);
			return STATUS_NOT_READY;
		}

		variableName = ((StringValue) ((ValueSet) handler).values.get(2)).value;
		ParameterValue variable2 = ParameterValue.find(variableName, scratchPad, stringTable, scratchPad);

		if (variable2 == null) {
			logger.log(moduleNumber, taskNumber, "Cannot find parameter: " + variableName);
			return STATUS_NOT_READY;
		}
		// start is reset before each timed step, so every logged time covers one step only.
		long start = System.currentTimeMillis();

		//ping to get serial number
		int command = 0;
		char[] data = new char[1000];
		int rsp = comworks.exchange(0, 0, command, null, data);

		logger.log(moduleNumber, taskNumber, "Time after Line 67 : " + (System.currentTimeMillis() - start));
		if (rsp != 0) {
			logger.log(moduleNumber, taskNumber, "Error pinging comworks. Return code from message: " + rsp);
			return STATUS_ERROR;
		}
		// Two-byte big-endian length; 34 covers the serial bytes at data[30..33].
		int length = (data[0] << 8) + data[1];
		if (length < 34) {
			logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + length);
			return STATUS_ERROR;
		}
		// Little-endian serial from data[30..33]: 0x56,0x34,0x12,0x00 give 123456, and 0xabc is
		// padded to 000ABC.
		String vciSerial = Integer.toHexString(((data[33] << 24) & 0xff000000) + ((data[32] << 16) & 0x00ff0000) + ((data[31] << 8) & 0x0000ff00) + (data[30] & 0x000000ff));
		while (vciSerial.length()<6) vciSerial = "0" + vciSerial;
		vciSerial = vciSerial.toUpperCase();


		start = System.currentTimeMillis();

		WebInterfaceAPI api = (WebInterfaceAPI)scratchPad.getState(70);
		if (api == null) {
			api = new WebInterfaceAPI(scratchPad, false);
		}

		int licenseDays;

		String[] message = new String[1];
        // A negative count means the query failed, and message[0] then holds the text that gets
        // logged.
        licenseDays = api.getSubscriptionDaysRemaining("customer", vciSerial, message);

		logger.log(moduleNumber, taskNumber, "GetSubscriptionTimeRemaining: " + licenseDays);

		logger.log(moduleNumber, taskNumber, "Time after Line 97 : " + (System.currentTimeMillis() - start));
		if (licenseDays < 0) {
			logger.log(moduleNumber, taskNumber, "Error reading subscriptions from server: " + message[0]);
			return STATUS_ERROR;
		}

		start = System.currentTimeMillis();

		int activeDays;
		// The message array is reused, and the same negative-means-failure rule applies to the
		// current subscription.
		activeDays = api.getCurrentSubscriptionDaysRemaining("customer", vciSerial, message);

		logger.log(moduleNumber, taskNumber, "Time after Line 104 : " + (System.currentTimeMillis() - start));

		if (activeDays < 0) {
			logger.log(moduleNumber, taskNumber, "Error reading current subscription from server: " + message[0]);
			return STATUS_ERROR;
		}


		start = System.currentTimeMillis();
		//Set both parameters now
		variable2.setValue(licenseDays);
		// Neither parameter is written until both counts have passed their checks.
		variable.setValue(activeDays);

		logger.log(moduleNumber, taskNumber, "Time after Line 114 : " + (System.currentTimeMillis() - start));

		return STATUS_OK;
	}

	@Override
	public EcuTask create(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
		return new SubscriptionTimeRemaining(moduleNumber, taskNumber, handler, scratchPad, details);
	}

	@Override
	public String getDescription() {
		return "GetSubscriptionTimeRemaining";
	}
}
