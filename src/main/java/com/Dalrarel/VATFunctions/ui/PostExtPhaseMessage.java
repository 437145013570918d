/*
 * Posts the message resolved by MessageFunctionBase to an ExtMessageHandler and returns the
 * handler's result. On the first execute it finds the handler through dataSession.findComponent
 * and caches it in messageComponent. Each call then maps the flags onto the static phase state of
 * Message before passing phaseEntry to the handler. It returns 4 when the base constructor found
 * no message and 5 when no handler is found.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.app.component.control.ExtMessageHandler;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Posts a phase message.
 */

public class PostExtPhaseMessage extends MessageFunctionBase implements EcuTask {
	
	/**
	 * Flag values 1030, 1025, 1026 and 1027 map to phase indexes 0, 1, 2 and 3 in execute.
	 */
	private final int PHASE_1 = 1025; 
	private final int PHASE_2 = 1026; 
	private final int PHASE_3 = 1027;
	private final int PHASE_0 = 1030;
	
	/** Statement Constructor */
	public PostExtPhaseMessage() {}
	public PostExtPhaseMessage(int ecuId, int threadId, EcuDataHandler intake,
			ScratchPad scratchPad, ArrayList<Object> params) {
		super(ecuId, threadId, intake, scratchPad, params);
	}

	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake,
			ScratchPad scratchPad, ArrayList<Object> params) {
		return new PostExtPhaseMessage(ecuId, threadId, intake, scratchPad, params);
	}

	@Override
	public int execute(int ecuId, int threadId, EcuDataHandler intake,
			ScratchPad scratchPad, ArrayList<Object> params) {
		
		if(errorCode != 0){
			return errorCode;
		}
		// The handler is looked up once using flags and intake values 4 and 5, then kept for later
		// calls.
		if(messageComponent == null){
			messageComponent = dataSession.findComponent(flags,((StringValue)((ValueSet)intake).values.get(4)).value,
					((StringValue)((ValueSet)intake).values.get(5)).value,9,NONE);
		}
		if(messageComponent == null){
			// Storing 5 in errorCode makes every later call return 5 at the top without retrying
			// the lookup.
			errorCode = 5;
			return 5;
		}
        // flags selects the phase index on the shared Message state; any other flags clears
        // phaseActive and leaves phaseIndex as it was.
        if (flags == PHASE_0) {
            Message.phaseActive = true;
            Message.phaseIndex = 0;
        } else if (flags == PHASE_1) {
            Message.phaseActive = true;
            Message.phaseIndex = 1;
        } else if (flags == PHASE_2){
            Message.phaseActive = true;
            Message.phaseIndex = 2;
        } else if (flags == PHASE_3){
        	Message.phaseActive= true;
        	Message.phaseIndex= 3;
        } else {
        	Message.phaseActive = false;
        }
		// phaseActive and phaseIndex are static fields of Message, so the values set above remain
		// after this call for all Message users.
		return ((ExtMessageHandler)messageComponent).handleMessage(phaseEntry);
	}

	@Override
	public String getDescription() {
		return "PostExtPhaseMessage";
	}


}
