/*
 * Stops streaming for the user "customer" on the streaming object stored under scratch-pad key 89,
 * building one from the scratch pad if none is stored, and returns 0.
 */
package com.Dalrarel.VATFunctions.streaming;

import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class StopStreamingSession extends BaseFunction implements EcuTask {

	public StopStreamingSession() {
	}

	public StopStreamingSession(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public int execute(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {

		// The scratch pad given at construction is replaced by the one at args index 1, so args
		// must hold a ScratchPad there or the cast fails.
		this.scratchPad = (ScratchPad)args.get(1);
		
		StreamingAPI streamingAPI = (StreamingAPI)this.scratchPad.getState(89);
		
		if(streamingAPI == null)
		{
			streamingAPI = new StreamingAPI(this.scratchPad);
		}
		
		streamingAPI.stopStreaming("customer");
		
		return 0;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public EcuTask create(int ecuNum, int functionNum, EcuDataHandler dataHandler, ScratchPad scratchPad,
			ArrayList<Object> args) {
		return new StopStreamingSession(ecuNum, functionNum, dataHandler, scratchPad, args);
	}

	@Override
	public String getDescription() {
		return "StopStreamingSession";
	}
}
