/*
 * Reads the VCI license expiry from the hardware module and publishes it as a formatted date and a
 * day count. It compares that count with the server's and stores results in registry values.
 * execute follows a ping, mode-switch and command 0x801 sequence, then formats the expiry into the
 * string parameter named by handler value 1 and the remaining days into the numeric parameter
 * named by value 2. Next it queries the web interface for the subscription days and, when that
 * succeeds, writes them and a derived date through the binary file writer. Returns include 3 for a
 * missing parameter, 2 for a short or failed first ping, 4 for a bad mode, 1 for no license and 5
 * for a device-server mismatch.
 */
package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/**
 * Read VCI license status
 */
public class VciLicenseStatus extends VciModuleInstruction implements EcuTask {
	private final static int STATUS_OK = 0;
	private final static int STATUS_ERROR = 1;
	private final static int STATUS_NOT_READY = 2;

	private final static int MODE_NORMAL = 0;
	private final static int MODE_BOOT = 1;
	private final static int MODE_SECONDARY = 2;

	private final static int TIME_DEFAULT = 3;
	private final static int TIME_EXTRA = 4;
    /**
     * TIME_LIMIT (5) is returned when the device and server day counts differ by more than two.
     */
    private final static int TIME_LIMIT = 5;

	private BaseHardware comworks = null;

	public VciLicenseStatus() {
	}

	public VciLicenseStatus(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> details) {
		super(moduleNumber, taskNumber, handler, scratchPad, details);
		// Resolving the module here binds each instance from create to the VCI in state 47; the
		// no-argument constructor leaves comworks null.
		PowerManagedVci vci = (PowerManagedVci) scratchPad.getState(47);
		comworks = vci.getModule(HardwareFactory.selectMode(1, globalSettings));
	}

	@Override
	public int execute(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> details) {
		if (errorCode != 0) {
			return errorCode;
		}

		stringTable = (ScratchPad) details.get(0);
		scratchPad = (ScratchPad) details.get(1);

		String variableName = ((StringValue) ((ValueSet) handler).values.get(1)).value;
		// Value 1 must name a string parameter, found through StringParameter.findString; value 2
		// must name a numeric one. Either missing returns 3.
		StringParameter variableStr = StringParameter.findString(variableName, scratchPad, stringTable, scratchPad);

		if (variableStr == null) {
			logger.log(moduleNumber, taskNumber, "Cannot find string parameter: " + variableName);
			return 3;
		}

		variableName = ((StringValue) ((ValueSet) handler).values.get(2)).value;
		ParameterValue variable = ParameterValue.find(variableName, scratchPad, stringTable, scratchPad);

		if (variable == null) {
			logger.log(moduleNumber, taskNumber, "Cannot find parameter: " + variableName);
			return 3;
		}

		// ping to get serial number
		int command = 0;
		char[] data = new char[1000];
		int rsp = comworks.exchange(0, 0, command, null, data);
		if (rsp != 0) {
			logger.log(moduleNumber, taskNumber, "Error pinging comworks. Return code from message: " + rsp);
			// Failures of the first ping return STATUS_NOT_READY rather than the module's code.
			return STATUS_NOT_READY;
		}
		int length = (data[0] << 8) + data[1];
		if (length < 34) {
			logger.log(moduleNumber, taskNumber,
					"Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got "
							+ length);
			return STATUS_NOT_READY;
		}
		// Little-endian serial from data[30..33], padded to six hex digits and upper-cased: 0xabc
		// becomes 000ABC. It is the key for the server query below.
		String vciSerial = Integer
				.toHexString(((data[33] << 24) & 0xff000000) + ((data[32] << 16) & 0x00ff0000)
						+ ((data[31] << 8) & 0x0000ff00) + (data[30] & 0x000000ff));
		while (vciSerial.length() < 6)
			vciSerial = "0" + vciSerial;
		vciSerial = vciSerial.toUpperCase();

		char mode = data[35];

		// mode 3: switch mode, then ping again
		if (mode == 0x03) {
			// Command 770 is sent with first argument 1, and after a 500 ms pause a fresh ping
			// supplies the new mode byte.
			command = 770;
			rsp = comworks.exchange(1, 0, command, null, data);

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}

			command = 0;
			rsp = comworks.exchange(0, 0, command, null, data);
			if (rsp != 0) {
				logger.log(moduleNumber, taskNumber, "Error pinging comworks2. Return code from message: " + rsp);
				return rsp;
			}
			mode = data[35];
		}

		// Only modes 1 and 2 may continue; anything else returns 4.
		if (mode != 0x01 && mode != 0x02) {
			logger.log(moduleNumber, taskNumber, "Comworks in unexpected mode. Cannot read license status.");
			return 4;
		}

		if (mode == 0x01) {
			// send the restart to secondary boot mode command
			command = 0;
			char[] bootCommand = new char[] { 'i', 0x07 };
			// Sent with first argument 2, followed by a 100 ms pause before the re-ping.
			rsp = comworks.exchange(2, 0, command, bootCommand, data);
			if (rsp != 0) {
				logger.log(moduleNumber, taskNumber,
						"Error sending secondary boot mode command to comworks. Return code from message: " + rsp);
				return rsp;
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}

			command = 0;
			rsp = comworks.exchange(0, 0, command, null, data);
			if (rsp != 0) {
				logger.log(moduleNumber, taskNumber, "Error pinging comworks2. Return code from message: " + rsp);
				return rsp;
			}
			length = (data[0] << 8) + data[1];
			if (length < 34) {
				logger.log(moduleNumber, taskNumber,
						"Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got "
								+ length);
				return STATUS_NOT_READY;
			}

			mode = data[35];
			// otherwise, is comworks already in secondary mode?
			if (mode != 0x02) {
				logger.log(moduleNumber, taskNumber, "Comworks in unexpected mode2. Cannot read license status.");
				return 4;
			}

		}

		// A fresh buffer for command 0x801. A length of 5 covers the flag at data[2] and the date
		// bytes at data[4..6].
		command = 0x801;
		data = new char[1000];
		rsp = comworks.exchange(0, 0, command, null, data);
		if (rsp != 0) {
			return rsp;
		}

		length = (data[0] << 8) + data[1];
		if (length < 5) {
			logger.log(moduleNumber, taskNumber,
					"Did not get expected number of bytes back from comworks command x801. Expecting 5 bytes, got "
							+ length);
			return STATUS_ERROR;
		}

		int initialized = data[2];
		// An unlicensed module sets the day count to 0.0 and returns STATUS_ERROR without querying
		// the server.
		if (initialized == 0x00) {
			// not initialized, no license
			variable.setValue(0.0);
			return STATUS_ERROR;
		}

		int day = data[4];
		// Only the low five bits of the month byte count, so 0x92 yields 0x12.
		int month = data[5] & 0x001F;
		int year = data[6];

		String dayHex = Integer.toHexString(day);
		String monthHex = Integer.toHexString(month);
		String yearHex = Integer.toHexString(year);

		// the date bytes hold two decimal digits each, read as hex (day, month, year)
		int deviceYear = 0;
		int deviceMonth = 0;
		int deviceDay = 0;

		// Day byte 0x25 gives "25" and parses to 25. A byte like 0x1A throws, and then the run
		// returns STATUS_OK with both parameters untouched and no server query.
		try {
			deviceDay = Integer.parseInt(dayHex);
			deviceMonth = Integer.parseInt(monthHex);
			deviceYear = Integer.parseInt(yearHex);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(moduleNumber, taskNumber,
					"Error converting read data to date values. Will not calculate remaining time. Values(y,m,d): "
							+ yearHex + " " + monthHex + " " + dayHex);
			if (initialized > 0x00) {
				return STATUS_OK;
			} else {
				return STATUS_ERROR;

			}
		}

		// Add leading zeros for consistency
		while (dayHex.length() < 2)
			dayHex = "0" + dayHex;
		while (monthHex.length() < 2)
			monthHex = "0" + monthHex;

		long timeLeft = 0;
		if (initialized > 0x00) {
			// Calculate how long until the subscription expires
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(0);
			// The lenient calendar rolls hour 24 over, so the end point is 00:59:59 on the day
			// after the stored date; the year is offset by 2000.
			cal.set(deviceYear + 2000, deviceMonth - 1, deviceDay, 24, 59, 59);
			Date deviceDate = cal.getTime();
			Date now = new Date();

			long milliseconds = deviceDate.getTime() - now.getTime();
			// Truncates toward zero: 36 hours left gives 1, and an expiry passed more than a day
			// ago gives a negative count.
			timeLeft = TimeUnit.DAYS.convert(milliseconds, TimeUnit.MILLISECONDS);

			// The string parameter gets the stored date at midnight, formatted by
			// DateFormat.getDateInstance() in the default style and locale, so its text varies
			// with locale.
			Calendar cal2 = new GregorianCalendar(deviceYear + 2000, deviceMonth - 1, deviceDay, 0, 0, 0);
			Date deviceDate2 = cal2.getTime();
			DateFormat formatter = DateFormat.getDateInstance();
			String subscriptionTime = formatter.format(deviceDate2);
			variableStr.setValue(subscriptionTime);
		}

		// The numeric parameter is set before the server is contacted, so a later server failure
		// still leaves it set.
		variable.setValue(timeLeft);

		// A writer stored in state 53 is reused; otherwise one is built on this scratch pad.
		BinaryFileWriter writer = (BinaryFileWriter) scratchPad.getState(53);
		if (writer == null) {
			writer = new BinaryFileWriter(scratchPad);
		}

		WebInterfaceAPI api = (WebInterfaceAPI)scratchPad.getState(70);
		if (api == null) {
			api = new WebInterfaceAPI(scratchPad, false);
		}

		String[] lMessage = new String[1];
		int licenseDays = api.getSubscriptionDaysRemaining("customer", vciSerial, lMessage);

		// A failed server query is only logged, and the result then rests on the device data
		// alone.
		if (licenseDays < 0) {
			logger.log(moduleNumber, taskNumber, "Error reading subscriptions from server: " + lMessage[0]);
		} else {


			writer.setRegKeyDword(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO",
					"LicenseTime", licenseDays, 1);

			Date modifyDate = new Date();
			// The date is today plus the device's day count: with timeLeft 10, 864,000,000 ms are
			// added, and because timeLeft is a long the product is computed in long arithmetic.
			modifyDate.setTime(modifyDate.getTime() + (timeLeft * 24 * 60 * 60 * 1000));
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			String modifyTime = sdf.format(modifyDate);

			writer.setRegKeyString(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO",
					"TechProTime", modifyTime, 1);

			logger.log(moduleNumber, taskNumber, "InstGetVCILicenseStatus TechProTime Registry Added: " + modifyTime);

			// A gap of more than two days returns TIME_LIMIT: a server count of 30 against a
			// device count of 27 returns 5, while 28 goes on to STATUS_OK. The registry values are
			// already written either way.
			if (licenseDays != timeLeft && Math.abs(licenseDays - (int) timeLeft) > 2) {
				return TIME_LIMIT;
			}
		}

		if (initialized > 0x00) {
			return STATUS_OK;
		} else {
			return STATUS_ERROR;
		}
	}

	@Override
	public EcuTask create(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> details) {
		return new VciLicenseStatus(moduleNumber, taskNumber, handler, scratchPad, details);
	}

	@Override
	public String getDescription() {
		return "InstGetVCILicenseStatus";
	}
}
