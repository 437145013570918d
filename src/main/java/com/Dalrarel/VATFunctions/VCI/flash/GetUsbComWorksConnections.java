/*
 * Returns the device's answer to parameter 1048576 directly as the instruction's result code,
 * rather than a separate success status. The device is fetched on every run from the
 * PowerManagedVci in scratch pad state 47, using mode 1 of the global settings.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class GetUsbComWorksConnections extends BaseFunction implements EcuTask
{
	private BaseHardware device;

	public GetUsbComWorksConnections(){

	}

	public GetUsbComWorksConnections( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		super( pass, line, parms, scratch, done);
	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		return new GetUsbComWorksConnections( pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		PowerManagedVci hardwareManager = (PowerManagedVci)scratchPad.getState( 47);
		device = hardwareManager.getModule(HardwareFactory.selectMode(1, globalSettings));

		// The (int) cast turns whatever getParameter returns into the value the script receives as
		// this instruction's result.
		return (int)device.getParameter( 1048576, "");
	}

	@Override
	public String getDescription(){
		return "InstGetUSBComWorksConnections";
	}

	@Override
	public boolean isComplete(){
		return false;
	}

}
