/*
 * Removes the message resolved by MessageFunctionBase from an ExtMessageHandler and returns the
 * handler's result. The handler is found on the first execute and cached in messageComponent. It
 * returns 4 when the message name was not found and 5 when no handler is found.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.app.component.control.ExtMessageHandler;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Removes a posted message.
 */

public class RemoveExtMessage extends MessageFunctionBase implements EcuTask {


	public RemoveExtMessage(){}
	/** Statement Constructor */
	public RemoveExtMessage(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) {
		super(ecuId, threadId, intake, scratchPad, params);
	}

	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) {
		return new RemoveExtMessage(ecuId, threadId, intake, scratchPad, params);
	}
	@Override
	public int execute(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) {
		if(errorCode != 0){
			return errorCode;
		}
		if(messageComponent == null){
			// The handler is looked up once using flags and intake values 4 and 5, then kept for
			// later calls.
			messageComponent = dataSession.findComponent(flags,((StringValue)((ValueSet)intake).values.get(4)).value,
					((StringValue)((ValueSet)intake).values.get(5)).value,9,NONE);
		}
		if(messageComponent == null){
			// The stored errorCode makes later calls return 5 immediately, with no new lookup.
			errorCode = 5;
			return 5;
		}
		// Unlike PostExtPhaseMessage, this leaves the static phase state of Message unchanged.
		return ((ExtMessageHandler)messageComponent).removeMessage(phaseEntry);
	}

	@Override
	public String getDescription() {
		return "RemoveExtMessage";
	}
}
