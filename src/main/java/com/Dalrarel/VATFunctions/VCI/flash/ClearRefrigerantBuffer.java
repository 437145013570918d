/*
 * Makes sure the shared refrigerant-ID serial port exists, then empties its receive buffer. The
 * port lives in slot 19 of the string table's state. The first run creates it from the scratch pad
 * and stores it there, and later runs reuse it. The method always returns 0.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearRefrigerantBuffer extends BaseFunction implements EcuTask
{
	public ClearRefrigerantBuffer(){

	}

	public ClearRefrigerantBuffer( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		super( pass, line, parms, scratch, done);

	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		return new ClearRefrigerantBuffer( pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){

		// RefrigerantAnalyze reads this same slot and fails with 599 when it is empty, so running
		// this instruction first is what makes the port available to it.
		RefrIdSerialPort port = (RefrIdSerialPort)stringTable.getState( 19);
		if(port==null){
			port = new RefrIdSerialPort( scratchPad);
			stringTable.addState( port, 19);
		}
		port.clearRxBuffer();
		return 0;
	}

	@Override
	public String getDescription(){
		return "InstRefrIDClearBuffer";
	}

	@Override
	public boolean isComplete(){
		return false;
	}
}
