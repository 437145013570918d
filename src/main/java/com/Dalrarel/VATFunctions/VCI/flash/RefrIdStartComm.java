/*
 * Script step that creates, registers and opens the shared refrigerant-ID serial port. The first
 * run builds a RefrIdSerialPort and stores it in stringTable slot 19, where RefrIdGeneralMessage
 * and RefrIdPollMessage look for it; later runs reuse the stored instance. The step returns
 * openPort's result, which is 0 when the port is open or already was.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class RefrIdStartComm extends BaseFunction implements EcuTask
{
	public RefrIdStartComm()
	{
		super();
	}

	public RefrIdStartComm( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
	{
		super( eventId, stepId, data, scratchPad, configurationData );
	}

	@Override
	public EcuTask create( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
	{
		return new RefrIdStartComm( eventId, stepId, data, scratchPad, configurationData );
	}

	@Override
	public int execute( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
	{
    	RefrIdSerialPort commPort = (RefrIdSerialPort)stringTable.getState( 19 );
    	if( commPort == null )
    	{
    		commPort = new RefrIdSerialPort( this.scratchPad );
    		stringTable.addState( commPort, 19 );
    	}
    	return commPort.openPort(eventId, stepId);
	}

	@Override
	public String getDescription() 
	{
		return "InstRefrIDStartComm";
	}

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
