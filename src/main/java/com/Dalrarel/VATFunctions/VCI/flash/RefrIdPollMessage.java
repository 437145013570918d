/*
 * Script step that waits up to 1000 ms for one given character to arrive on the refrigerant-ID
 * serial port. It needs the RefrIdSerialPort that RefrIdStartComm stores in slot 19 of
 * stringTable, and it returns 599 with a logged error when that slot is empty. Only the second
 * entry of the ValueSet step data is read; its IntValue is cast to a char, so 65 waits for 'A'.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class RefrIdPollMessage extends BaseFunction implements EcuTask
{
	private static final int SECOND_INDEX = 1;
	
	public RefrIdPollMessage()
	{
		super();
	}

	public RefrIdPollMessage( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> configurationData )
	{
		super(eventId, stepId, data, scratchPad, configurationData);
	}

	@Override
	public EcuTask create( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> configurationData )
	{
		return new RefrIdPollMessage( eventId, stepId, data, scratchPad, configurationData);
	}

	@Override
	public int execute( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> configurationData )
	{
		RefrIdSerialPort commPort = (RefrIdSerialPort)stringTable.getState( 19 );
		if( commPort == null )
		{
			logger.logError(eventId, stepId, "Refrigerant ID Start Com Function has not been called.");
			return 599;
		}
		ValueSet values = (ValueSet)data;
		// waitForChar returns 0 when the character is seen and 1 if the port is closed or nothing
		// arrived. Otherwise it returns the code of the last character received before the
		// timeout.
		return commPort.waitForChar(eventId, stepId, (char)(((IntValue)(values.values.get(SECOND_INDEX))).value), 1000);
	}

	@Override
	public String getDescription() 
	{
		return "InstRefrIDPollMessage";
	}
}
