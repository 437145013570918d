/*
 * Reports whether streaming is active as a task result: execute reads the streaming object stored
 * on the scratch pad under key 89 and returns 1 if its streaming flag is set and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CheckStreamingStatus  extends BaseFunction implements EcuTask {

	public CheckStreamingStatus() {}
	
	public CheckStreamingStatus(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		// When nothing is stored under key 89, a new streaming object is built from the scratch
		// pad and its flag is the one tested.
		StreamingAPI streamingAPI = (StreamingAPI)this.scratchPad.getState(89);
		
		if(streamingAPI == null)
		{
			streamingAPI = new StreamingAPI(this.scratchPad);
		}
		
		if(streamingAPI.streaming)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		return new CheckStreamingStatus(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "CheckStreamingStatus";
	}

}
