/*
 * Reads and writes digital, analog and string channels through a MIOB driver taken from the
 * scratch pad. configure opens the driver and then sets a digital output mask from the configured
 * outputs. dispatchPid polls each item of a PID group, and applyMapping writes pending values back
 * out. Items of type 13 or 14 go to the base class control handling instead.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.Hardware.MIOBDriver;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.ScratchPad;

public class MiobProtocol extends VCIBaseProtocol
	implements EmptyBufferTable
{
	private MIOBDriver driver;
	/**
	 * Shared by every string read: the driver fills it, char 0 holds the length and the text
	 * starts at index 1.
	 */
	private char[] buffer = new char[64];
	
	public MiobProtocol(int busId, int channelNo, DiagSession diagSession, ScratchPad pad) {
		super(busId, channelNo, diagSession, pad);
		// The driver comes from the PowerManagedVci stored in pad state 47.
		driver = ((PowerManagedVci) pad.getState(47)).getDriver();
	}
	
	@Override
	protected String getProtocolName() {
		return "MIOBProtocol";
	}

	@Override
	public int sendCommand(CodeBuffer cbf) {
		return 0;
	}
	@Override
	public int runSelfTest(CodeBuffer cbf) {
		return 0;
	}
	@Override
	public int configure(Request request) {
		
		initHardware();
		openLogs();
		
		requestTemplates = EMPTY_BUFFERS;
		// A nonzero open code is logged, if the channel is open, and returned at once, so no mask
		// is configured.
		int rc = driver.open();
		if (rc != 0) {
			if (channel.isOpen())
				channel.writeLine("MIOB Open error: " + String.valueOf(rc));
			return rc;
		}
		
		// clear the mask bit of every output configured with a positive value
		int mask = 0xffff;
		// Each property iOutput0 to iOutput15 with a positive integer clears its bit; unset or
		// non-numeric values count as 0. For example, iOutput3=1 alone gives 0xfff7.
		for (int i = 0; i < 16; i++) {
			int n = 0;
			String s = appConfig.properties[18].getProperty("iOutput" + String.valueOf(i));		
			if (s != null) {
				try {n = Integer.valueOf(s).intValue();}
				catch (java.lang.NumberFormatException e) {n = 0;}
			} 
			if (n > 0) mask = mask & ~(1 << i);
		}
		// configureDigital is only called when at least one bit was cleared; otherwise the open
		// code, 0 here, is returned.
		if (mask != 0xffff)
			rc = driver.configureDigital(mask);
		
		return rc;
	}
	
	@Override
	protected void applyPidFlags(ConversionItem c) {
		super.applyPidFlags(c);
		// Type 2 is turned into type 16, so these items take the string read and write paths
		// below.
		if (c.params[3] == 2)
			c.params[3] = 16; 	// string value
	}
	
	@Override
	protected boolean supportsControl(ConversionItem c) {
		if ((c.params[3] == 13 
			|| c.params[3] == 14
			|| c.params[3] == 16
			|| c.params[3] == 3))
			return true;
					
		if (c.params[3] == 0) // analog
			return c.count >= 3;
		
		return false;
	}

	@Override
	protected int applyMapping(PidDefinition pid) {
		if (pid.primary.params[3] == 13
			|| pid.primary.params[3] == 14)
			return applyControls(pid);
		
		for (int i = 0; i < pid.pids.size(); i++) {
			ConversionItem c = pid.pids.get(i);
			// Items with a count of 0 are not written.
			if (c.count == 0) continue;
			if (c.params[3] == 16) {
				int rc = driver.writeString(c.params[0], c.pendingWrite.length(), c.pendingWrite.toCharArray());
				if (rc != 0) return rc;
			} else {
				// outputValue is cast to int, which truncates any fraction.
				int rc = driver.writeDigital(c.params[0], (int) c.outputValue);
				if (rc != 0) return rc;
			}
		}
		return 0;
	}
		
	@Override
	public int dispatchPid(PidDefinition pid, int group) {

		if (pid.primary.params[3] == 13
			|| pid.primary.params[3] == 14)
			return processControl(pid, group);
		
		// One timestamp is taken for the whole group, so every item read in this pass gets the
		// same time.
		long clockTime = identity.getElapsedMillis();

		// One-element arrays act as output parameters for the driver reads.
		double[] x = new double[1];
		int[] y = new int[1];

		for (int i = 0; i < pid.pids.size(); i++) {
			ConversionItem ci = pid.pids.get(i);
			if (ci.params[3] == 3) {
				int rc = driver.readDigital(ci.params[0],y);
				if (rc != 0) return rc;
				ci.setValue(clockTime, y[0]);
			} else if (ci.params[3] == 16) {
				int rc = driver.readString(ci.params[0], buffer);
				if (rc != 0) return rc;
				// first char holds the string length
				if (ci.useNameLabel)
					ci.displayText = String.copyValueOf(buffer, 1, buffer[0]);
				// String items record 0.0 as their numeric value; their text is only stored when
				// useNameLabel is set.
				ci.setValue(clockTime, 0.0);
			} else {
				int rc = driver.readAnalog(ci.params[0], x);
				if (rc != 0) return rc;
				ci.setValue(clockTime, x[0]);
			}
		}
		return 0;
	}	
	
}
