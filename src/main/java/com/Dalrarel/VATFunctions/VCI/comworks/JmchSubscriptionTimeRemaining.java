/*
 * Reads the subscription expiry date stored on the VCI hardware module and writes the number of
 * whole days until it into a script parameter. The constructor resolves the module once, so each
 * instance made through create is bound to the VCI held in scratch-pad state 47. execute looks up
 * the output parameter named by the handler's second value and pings the module for its mode. A
 * module in mode 3 or mode 1 is moved into mode 2, and then command 0x801 is sent and the expiry
 * bytes of its reply are decoded. Every early return except the unlicensed case leaves the
 * parameter unchanged.
 */
package com.Dalrarel.VATFunctions.VCI.comworks;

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
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Read VCI license status
 */
public class JmchSubscriptionTimeRemaining extends VciModuleInstruction implements EcuTask {
    private final static int STATUS_OK = 0;
    private final static int STATUS_ERROR = 1;
    private final static int STATUS_NOT_READY = 2;

    private final static int MODE_NORMAL = 0;
    private final static int MODE_BOOT = 1;
    private final static int MODE_SECONDARY = 2;

    private BaseHardware comworks = null;

    public JmchSubscriptionTimeRemaining() {
    }

    public JmchSubscriptionTimeRemaining(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
        super(moduleNumber, taskNumber, handler, scratchPad, details);
        // Resolving the module here means the no-argument constructor leaves comworks null.
        PowerManagedVci vci = (PowerManagedVci) scratchPad.getState(47);
        comworks = vci.getModule(HardwareFactory.selectMode(1, globalSettings));
    }

    @Override
    public int execute(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
        // A non-zero errorCode ends the run before any device traffic.
        if (errorCode != 0) {
            return errorCode;
        }

        stringTable = (ScratchPad) details.get(0);
        scratchPad = (ScratchPad) details.get(1);

        // The handler is cast to a ValueSet whose second value is a StringValue naming the output
        // parameter; a handler of any other shape throws a ClassCastException.
        String variableName = ((StringValue) ((ValueSet) handler).values.get(1)).value;
        ParameterValue variable = ParameterValue.find(variableName, scratchPad, stringTable, scratchPad);

        // A missing parameter returns STATUS_NOT_READY (2) before the module is contacted.
        if (variable == null) {
            logger.log(moduleNumber, taskNumber, "Cannot find parameter: " + variableName);
            return STATUS_NOT_READY;
        }

        //ping to get serial number
        int command = 0;
        char[] data = new char[1000];
        int rsp = comworks.exchange(0, 0, command, null, data);
        if (rsp != 0) {
            logger.log(moduleNumber, taskNumber, "Error pinging comworks. Return code from message: " + rsp);
            return STATUS_ERROR;
        }
        // Two-byte big-endian length: data[0]=0x00, data[1]=0x22 gives 34, which covers the
        // payload up to data[35].
        int length = (data[0] << 8) + data[1];
        if (length < 34) {
            logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + length);
            return STATUS_ERROR;
        }
        String vciSerial = Integer.toHexString(((data[33] << 24) & 0xff000000) + ((data[32] << 16) & 0x00ff0000) + ((data[31] << 8) & 0x0000ff00) + (data[30] & 0x000000ff));
        while (vciSerial.length()<6) vciSerial = "0" + vciSerial;
        vciSerial = vciSerial.toUpperCase();

        // data[35] is the mode byte: 3 triggers an extra switch step, and 1 and 2 are accepted.
        char mode = data[35];

        // mode 3: switch mode, then ping again
        if (mode == 0x03) {
            // Command 770 is sent with first argument 1, then after a 500 ms pause a fresh ping
            // replaces the mode byte.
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

        // After any mode-3 step only 1 and 2 remain valid; anything else, including a mode that is
        // still 3, returns STATUS_ERROR.
        if (mode != 0x01 && mode != 0x02) {
            logger.log(moduleNumber, taskNumber, "Comworks in unexpected mode. Cannot read license status.");
            return STATUS_ERROR;
        }

        if (mode == 0x01) {
            //send the restart to secondary boot mode command
            command = 0;
            // Sent with first argument 2, followed by a 100 ms pause before the module is pinged
            // again.
            char[] bootCommand = new char[] {'i', 0x07};
            rsp = comworks.exchange(2, 0, command, bootCommand, data);
            if (rsp != 0) {
                logger.log(moduleNumber, taskNumber, "Error sending secondary boot mode command to comworks. Return code from message: " + rsp);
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
                logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " + length);
                return STATUS_ERROR;
            }

            // A module restarted from mode 1 must now report mode 2.
            mode = data[35];
            //otherwise, is comworks already in secondary mode?
            if (mode != 0x02) {
                logger.log(moduleNumber, taskNumber, "Comworks in unexpected mode2. Cannot read license status.");
                return STATUS_ERROR;
            }

        }

        // Command 0x801 gets a fresh buffer. Its reply needs a length of at least 5, which covers
        // the flag at data[2] and the date bytes at data[4..6].
        command = 0x801;
        data = new char[1000];
        rsp = comworks.exchange(0, 0, command, null, data);
        if (rsp != 0) {
            return rsp;
        }

        length = (data[0] << 8) + data[1];
        if (length < 5) {
            logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks command x801. Expecting 5 bytes, got " + length);
            return STATUS_ERROR;
        }

        int initialized = data[2];
        // A zero flag means no license: the parameter is set to 0.0 and the run still returns
        // STATUS_OK.
        if (initialized == 0x00) {
            //not initialized, no license
            variable.setValue(0.0);
            return STATUS_OK;
        }

        int day = data[4];
        // Only the low five bits of the month byte count, so 0x92 yields 0x12.
        int month = data[5] & 0x001F;
        int year = data[6];

        String dayHex = Integer.toHexString(day);
        String monthHex = Integer.toHexString(month);
        String yearHex = Integer.toHexString(year);

        //the date bytes hold two decimal digits each, read as hex (day, month, year)
        int deviceYear = 0;
        int deviceMonth = 0;
        int deviceDay = 0;

        // Example: day byte 0x25 gives "25" and parses to 25, while 0x1A gives "1a" and throws
        // NumberFormatException, which is caught below.
        try {
            deviceDay = Integer.parseInt(dayHex);
            deviceMonth = Integer.parseInt(monthHex);
            deviceYear = Integer.parseInt(yearHex);
        }
        catch (Exception e) {
            // On a parse failure the parameter is left untouched and STATUS_OK is returned.
            e.printStackTrace();
            logger.log(moduleNumber, taskNumber, "Error converting read data to date values. Will not calculate remaining time. Values(y,m,d): " + yearHex + " " + monthHex + " " + dayHex);
            if (initialized > 0x00) {
                return STATUS_OK;
            }
            else {
                return STATUS_OK;

            }
        }

        //Add leading zeros for consistency
        while (dayHex.length()<2) dayHex = "0" + dayHex;
        while (monthHex.length()<2) monthHex = "0" + monthHex;

        long timeLeft = 0;
        if (initialized > 0x00) {
            //Calculate how long until the subscription expires
            Calendar cal = Calendar.getInstance();
            // Setting the calendar to the epoch first zeroes the milliseconds, which set() does
            // not touch.
            cal.setTimeInMillis(0);
            // The year digits are offset by 2000 and the month made zero-based. The lenient
            // calendar rolls hour 24 over, so the end point is 00:59:59 on the day after the
            // stored date.
            cal.set(deviceYear + 2000, deviceMonth - 1, deviceDay, 24, 59, 59);
            Date deviceDate = cal.getTime();
            Date now = new Date();

            long milliseconds = deviceDate.getTime() - now.getTime();
            // TimeUnit.DAYS.convert truncates toward zero: 36 hours left gives 1, an expiry passed
            // 12 hours ago gives 0, and older expiries give negative counts.
            timeLeft = TimeUnit.DAYS.convert(milliseconds, TimeUnit.MILLISECONDS);
        }

        // Here the parameter gets a long day count, whereas the unlicensed case gives it the
        // double 0.0.
        variable.setValue(timeLeft);

        if (initialized > 0x00) {
            return STATUS_OK;
        }
        else {
            return STATUS_OK;

        }
    }

    @Override
    public EcuTask create(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
        return new JmchSubscriptionTimeRemaining(moduleNumber, taskNumber, handler, scratchPad, details);
    }

    @Override
    public String getDescription() {
        return "GetJMCHSubscriptionTimeRemaining";
    }
}
