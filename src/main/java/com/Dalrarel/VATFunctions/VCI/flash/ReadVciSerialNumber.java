/*
 * Gets the device's serial as an unsigned 32-bit value and formats it as lowercase hex, padded to
 * at least six digits. It adds the result to the decode output as "VCI Serial Number" and writes
 * it to the registry value sLastVCISerialNumber. It returns 0 when the serial is nonzero and 1
 * when it is zero. A failed registry write is only logged.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.functions2.DecodeInstruction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

// reads the VCI serial number and stores it in the registry
public class ReadVciSerialNumber extends DecodeInstruction implements EcuTask
{
	public ReadVciSerialNumber()
	{
	}

	public ReadVciSerialNumber( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done)
	{
		super(pass, line, parms, scratch, done);
	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done)
	{
		return new ReadVciSerialNumber( pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done)
	{
		PowerManagedVci hardwareManager = (PowerManagedVci) scratchPad.getState(47);
		BaseHardware device = hardwareManager.getModule(HardwareFactory.selectMode(1, globalSettings));

		// Masking with 0xffffffffL treats the int as unsigned. An int of -1 becomes 4294967295,
		// which prints as "ffffffff" rather than as a negative number.
		long serialNumberValue = (long) ((int) device.getParameter(1048577, "")) & 0xffffffffL;

		boolean addedSerialNumber = false;

		if(serialNumberValue != 0){
			String serial = Long.toHexString(serialNumberValue);
			addedSerialNumber = true;
			// Pads short values with zeros: 0x1a2b gives "1a2b" and then "001a2b". Strings of six
			// or more digits are left unchanged.
			while( serial.length()<6){
				serial="0"+serial; // pad to 6 hex digits
			}
			
			decodeInfo.addEntryWithIndex( "VCI Serial Number", serial, serial, -1, -1);
			
			// write string equivalent to registry
			BinaryFileWriter writerInstance = (BinaryFileWriter) scratchPad.getState( 53);
			
			// A writer taken from scratch pad state 53 is reused. Otherwise a new one is built for
			// this call only and is not stored back.
			if( writerInstance==null){
				writerInstance = new BinaryFileWriter( scratchPad);
			}
			// setRegKeyString puts its error text in msg[0], which the log line below uses.
			String[] msg = new String[1]; // only need first one
			int res = writerInstance.setRegKeyString( 2,
					"SOFTWARE\\Northwind Diagnostics\\Northwind TechPRO", 
					"sLastVCISerialNumber", 
					serial, 
					1,
					msg);
			
			if( res!=0){
				logger.log(pass, line, "Error setting registry key sLastVCISerialNumber: "+msg[0]);
			}				
		}

		// Only a zero serial gives 1. A failed registry write still returns 0.
		return addedSerialNumber ? 0: 1;
	}

	@Override
	public String getDescription()
	{
		return "InstReadVCISerialNumber";
	}

	@Override
	public boolean isComplete(){
		return false;
	}

}
