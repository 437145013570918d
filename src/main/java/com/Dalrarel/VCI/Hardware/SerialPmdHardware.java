/*
 * Wraps a PMDDriver for one board. The constructor reads the board number, port type and port
 * direction from properties[17] of the IniSettings stored at context state 21. connect opens the
 * driver, configures the digital port and applies per-index analog gains. Afterwards setParameter
 * goes to the driver's digitalOut and getParameter to its analogIn.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.core.ScratchPad;

public class SerialPmdHardware extends BaseHardware {
    private static final int DEFAULT_PORT_TYPE = 1;
    private static final int DEFAULT_PORT_DIR = 1;
    private static final int DEFAULT_BOARD_NUMBER = 1;
    private static final int ANALOG_CHANNEL_COUNT = 32;
    PMDDriver driver;
    private int portType = 1;
    private int portDir = 1;
    private int boardNumber = 1;
    private Channel channel = new Channel(33, null);
    private IniSettings config;

    public SerialPmdHardware() {
    }

    public SerialPmdHardware(int busType, int classType, int itemType, ScratchPad context) {
        super(busType, classType, itemType, context);
        this.config = (IniSettings) this.scratchPad.getState(21);
        this.stateFlags |= 4;
        // Each of the three keys keeps 1 when it is absent and falls back to 1 when it is not a
        // plain integer; Integer.valueOf rejects surrounding spaces, so " 2" also gives 1.
        String val = this.config.properties[17].getProperty("iBoardNumber");
        if (val != null) {
            try {
                this.boardNumber = Integer.valueOf(val).intValue();
            } catch (NumberFormatException e) {
                this.boardNumber = 1;
            }
        }
        String portTypeText = this.config.properties[17].getProperty("iPortType");
        if (portTypeText != null) {
            try {
                this.portType = Integer.valueOf(portTypeText).intValue();
            } catch (NumberFormatException e) {
                this.portType = 1;
            }
        }
        String portDirText = this.config.properties[17].getProperty("iPortDir");
        if (portDirText != null) {
            try {
                this.portDir = Integer.valueOf(portDirText).intValue();
            } catch (NumberFormatException e) {
                this.portDir = 1;
            }
        }
        this.driver = new PMDDriver(context);
    }

    @Override
    public Channel openChannel(int portType, int channel) {
        return this.channel;
    }

    @Override
    public String getHardwareName() {
        // Returns the same name as SerialHardwareDriver, so the name alone does not tell the two
        // apart.
        return "Serial Hardware Class";
    }

    @Override
    public int connect() {
        // Stops at the first non-zero driver code and returns it, skipping the rest of the setup;
        // the results of the analog gain calls are not checked.
        int rc = this.driver.open();
        if (rc != 0) {
            return rc;
        }
        int rc2 = this.driver.configureDigital(this.boardNumber, this.portType, this.portDir);
        if (rc2 != 0) {
            return rc2;
        }
        // Keys iAnalogGain0 to iAnalogGain31 are optional, and a missing, unparsable or negative
        // value leaves that index unconfigured.
        for (int index = 0; index < 32; index++) {
            String val = this.config.properties[17].getProperty("iAnalogGain" + String.valueOf(index));
            if (val != null) {
                int gain = -1;
                try {
                    gain = Integer.valueOf(val).intValue();
                } catch (NumberFormatException e) {
                }
                if (gain >= 0) {
                    this.driver.configureAnalog(index, gain);
                }
            }
        }
        return 0;
    }

    @Override
    protected void stopWorker() {
    }

    @Override
    public int setParameter(int id, String name, double value, String interceptor) {
        // id selects what digitalOut addresses, value is truncated to int, and the driver's code
        // is returned.
        return this.driver.digitalOut(this.boardNumber, id, (int) value);
    }

    @Override
    public double getParameter(int id, String name) {
        // Cleared first so that, after a 0.0 return, a caller can tell a real reading
        // (pendingResult 0) from a failure (the driver's code).
        this.pendingResult = 0;
        double[] values = {0.0d};
        int rc = this.driver.analogIn(this.boardNumber, id, values);
        if (rc != 0) {
            this.pendingResult = rc;
            return 0.0d;
        }
        return values[0];
    }
}
