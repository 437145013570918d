/*
 * Turns an integer LED state from the script arguments into a status name and hands it to the
 * shared streaming object stored under scratch-pad key 89. Codes 0 to 4 map to Off, Green, Red,
 * FlashingGreen and FlashingRed; execute returns 0 once the name is set and 1 for any other code.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReportLEDStatus extends BaseFunction implements EcuTask {
	
	private static final int STATE_OFF_ALT = 0;
	private static final int STATE_GREEN_ALT = 1;
	
	/**
	 * Public codes accepted by execute; the value 3, for example, is sent as the status
	 * "FlashingGreen".
	 */
	public static final int OFF = 0;
	public static final int GREEN = 1;
	public static final int RED = 2;
	public static final int FLASHING_GREEN = 3;
	public static final int FLASHING_RED = 4;
	public static final String LED_STATUS_NAME = "LEDStatus";

	public ReportLEDStatus() {}
	public ReportLEDStatus(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		
		String statusStr = "";
	
		// The state is the integer at position 1 of the argument value set; dataHandler must be a
		// ValueSet with an IntValue there or the casts throw.
		int stateVal = ((IntValue)((ValueSet)dataHandler).values.get(1)).value;
		
		if(stateVal == OFF || stateVal == STATE_OFF_ALT)
		{
			statusStr = "Off";
		}
		else if(stateVal == GREEN || stateVal == STATE_GREEN_ALT)
		{
			statusStr = "Green";
		}
		else if(stateVal == RED)
		{
			statusStr = "Red";
		}
		else if(stateVal == FLASHING_GREEN)
		{
			statusStr = "FlashingGreen";
		}
		else if(stateVal == FLASHING_RED)
		{
			statusStr = "FlashingRed";
		}
		else
		{
			// An unknown code such as 7 returns 1 before the streaming object is looked up, so no
			// status is set.
			return 1;
		}
		
		StreamingAPI streamingAPI = (StreamingAPI)this.scratchPad.getState(89);
		
		if(streamingAPI == null)
		{
			// With nothing stored under key 89, a new streaming object built from the scratch pad
			// receives the status.
			streamingAPI = new StreamingAPI(this.scratchPad);
		}
		
		streamingAPI.setLedStatus(statusStr);
		
		return 0;
	}

	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		return new ReportLEDStatus(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "ReportLEDStatus";
	}

}
