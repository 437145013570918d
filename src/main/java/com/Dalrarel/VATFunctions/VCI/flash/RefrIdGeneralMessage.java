/*
 * Script step that sends one text command to the refrigerant-ID serial port and returns the result
 * of that send. It looks up the shared RefrIdSerialPort stored in slot 19 of stringTable, which
 * RefrIdStartComm puts there, so that step must run first; otherwise it logs an error and returns
 * 599. The step data must be a ValueSet whose first three entries are an IntValue of flags, a
 * StringValue command and an IntValue timeout in milliseconds.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class RefrIdGeneralMessage extends BaseFunction implements EcuTask
{
	private static final int FIRST_INDEX = 0;
	private static final int SECOND_INDEX = 1;
	private static final int THIRD_INDEX = 2;
	
	public RefrIdGeneralMessage()
	{
		super();
	}

	public RefrIdGeneralMessage( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> configurationData )
	{
		super(eventId, stepId, data, scratchPad, configurationData);
	}

	@Override
	public EcuTask create( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> configurationData )
	{
		return new RefrIdGeneralMessage( eventId, stepId, data, scratchPad, configurationData);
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
		// sendCommand reads the flag bits: 1 waits for a reply, 2 clears the receive buffer first.
		// It returns 0 when no reply is awaited, 1 on a closed port or when nothing arrives, and
		// otherwise the code of the last character received.
		return commPort.sendCommand(eventId, stepId,
				((IntValue)(values.values.get(FIRST_INDEX))).value,
				((StringValue)(values.values.get(SECOND_INDEX))).value, 
				((IntValue)(values.values.get(THIRD_INDEX))).value);
	}

	@Override
	public String getDescription() 
	{
		return "InstRefrIDGeneralMessage";
	}
}
