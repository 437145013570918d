/*
 * Activates a license on the VCI hardware module: it reads the module's serial number and a
 * 16-char request block, sends both to the web interface for license data, and writes that data
 * back to the module. execute drives the whole exchange. A ping (command 0) gives the reply
 * length, serial and mode, and a module in mode 1 is restarted into mode 2 and pinged again.
 * Command 0x802 then yields the request, and command 0x800 carries the license back. Each step
 * ends the run at its first failure, returning the module's own code, or 1, 2 or 3 for a short
 * reply, a wrong mode or no license.
 */
package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Activate VCI License
 *
 */
public class ActivateVciLicense extends VciModuleInstruction implements EcuTask
{
    private final static int STATUS_OK = 0;
    private final static int STATUS_ERROR_MODE = 0;

    // VCI Modes
    private final static int MODE_NORMAL = 1;
    private final static int MODE_BOOT = 2;
    private final static int MODE_SECONDARY = 3;

    /**
     * Resolved from the power-managed VCI at the start of every execute call; every later exchange
     * goes through it.
     */
    private BaseHardware comworks = null;

	public ActivateVciLicense() {
	}


    public ActivateVciLicense(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
		super(moduleNumber, taskNumber, handler, scratchPad, details);
	}

    @Override
    public int execute(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
		// The VCI is taken from scratch-pad state 47 on each run, not in the constructor.
		PowerManagedVci vci = (PowerManagedVci) scratchPad.getState(47);
		comworks = vci.getModule(HardwareFactory.selectMode(1, globalSettings));
		if (errorCode != 0) {
			return errorCode;
		}

		// details holds the string table at index 0 and, at index 1, the scratch pad used from
		// here on; it replaces the scratchPad argument.
		stringTable = (ScratchPad) details.get(0);
        scratchPad = (ScratchPad) details.get(1);

        // A web interface already stored in state 70 is reused; otherwise a new one is built on
        // this scratch pad.
        WebInterfaceAPI api = (WebInterfaceAPI)scratchPad.getState(70);
        if (api == null) {
            api = new WebInterfaceAPI(scratchPad, false);
        }

        //ping to get serial number
        int command = 0;
        char[] data = new char[1000];
        int rsp = comworks.exchange(0, 0, command, null, data);
        if (rsp != 0) {
            logger.log(moduleNumber, taskNumber, "Error pinging comworks. Return code from message: " + rsp);
            return rsp;
        }
        // Replies start with a two-byte big-endian length: data[0]=0x00 and data[1]=0x22 give 34.
        // Requiring 34 means the payload reaches data[35], the last byte read below.
        int length = (data[0] << 8) + data[1];
        if (length < 34) {
            logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + length);
            return 1;
        }

        char mode = data[35];

        // Only modes 1 and 2 may go on; MODE_NORMAL is 1 in this class.
        if (mode != MODE_NORMAL && mode != 0x02) {
            logger.log(moduleNumber, taskNumber, "Comworks in unexpected mode. Cannot read license status.");
            return 2;
        }

        // The serial is the 32-bit little-endian value in data[30..33], masked per byte, so
        // 0x56,0x34,0x12,0x00 give 123456. It is padded to at least six hex digits and
        // upper-cased, so 0xabc becomes 000ABC.
        String vciSerial = Integer.toHexString(((data[33] << 24) & 0xff000000) + ((data[32] << 16) & 0x00ff0000) + ((data[31] << 8) & 0x0000ff00) + (data[30] & 0x000000ff));
        while (vciSerial.length()<6) vciSerial = "0" + vciSerial;
        vciSerial = vciSerial.toUpperCase();


        if (mode == MODE_NORMAL) {
            //send the restart to secondary boot mode command
            command = 0;
            // Sent with first argument 2; the 100 ms pause that follows comes before the module is
            // pinged again.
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
            // Length and mode must be read again, because the second ping's reply has overwritten
            // data.
            length = (data[0] << 8) + data[1];
            if (length < 34) {
                logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " + length);
                return 1;
            }

            // After the restart the module must report mode 2, or the run returns 2.
            mode = data[35];
            //otherwise, is comworks already in secondary mode?
            if (mode != 0x02) {
                logger.log(moduleNumber, taskNumber, "Comworks in unexpected mode2. Cannot read license status.");
                return 2;
            }

        }

        // Command 0x802 returns the request block as the 16 chars at data[2..17], right after the
        // length prefix; a length under 16 means the block is incomplete.
        command = 0x802;
        rsp = comworks.exchange(0, 0, command, null, data);
        if (rsp != 0) {
            logger.log(moduleNumber, taskNumber, "Error from send command x802");
            return rsp;
        }

        length = (data[0] << 8) + data[1];
        if (length < 16) {
            logger.log(moduleNumber, taskNumber, "Did not get expected number of bytes back from comworks command x802. Expecting 16 bytes, got " + length);
            return 1;
        }

        char[] request = new char[16];
        for (int i=0; i<request.length; i++) {
            request[i] = data[i+2];
        }

        int[] error = new int[1];
        String[] message = new String[1];
        logger.log(moduleNumber, taskNumber, "Trying to activate comworks: " + vciSerial);
        // error and message are one-element arrays the call can fill; they are read only when no
        // usable license comes back.
        char[] license = api.getLicense("customer", vciSerial, request, error, message);


        // A null license and an empty one both end the run with 3.
        if (license == null) {
            logger.log(moduleNumber, taskNumber, "Error activating license error code: " + error[0] + " Message: " + message[0]);
            return 3;
        }
        if (license.length == 0) {
            logger.log(moduleNumber, taskNumber, "Error activating license error code: " + error[0] + " Message: " + message[0]);
            return 3;
        }

        // The write payload is a four-char header 0x01,0,0,0 followed by the license, so a 64-char
        // license makes 68 chars.
        char[] writeData = new char[license.length + 4];
        writeData[0] = 0x01;
        writeData[1] = 0x00;
        writeData[2] = 0x00;
        writeData[3] = 0x00;

        command = 0x800;
        for (int i=0; i<license.length; i++) {
            writeData[i+4] = license[i];
        }

        // For the 0x800 write only the return code is checked, not the reply contents.
        rsp = comworks.exchange(0, 0, command, writeData, data);
        if (rsp != 0) {
            logger.log(moduleNumber, taskNumber, "Error from send command x800");
            return rsp;
        }



		return STATUS_OK;
	}

    @Override
    public EcuTask create(int moduleNumber, int taskNumber, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> details) {
		return new ActivateVciLicense(moduleNumber, taskNumber, handler, scratchPad, details);
	}

    @Override
	public boolean isComplete() {
		// Always reports not complete.
		return false;
	}

    @Override
    public String getDescription() {
        return "InstActivateVCILicense";
    }
}
