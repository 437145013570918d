/*
 * Creates a message task in partial mode, so only the flags are read and no message name is looked
 * up. On execute it takes the machine id of the state machine in state slot 0 of the scratch pad
 * and asks the ExtMessageHandler in messageComponent to clear messages by that source.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.app.component.control.ExtMessageHandler;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;

import java.util.ArrayList;

/**
 * Clears the messages posted by the current state machine.
 */
	
public class ClearPostedMessages extends MessageFunctionBase implements MessageConstants, EcuTask {
	
	/** Function Constructor */
	public ClearPostedMessages(){}
	
	public ClearPostedMessages(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params)
	{
		// MODE_PARTIAL makes the base constructor read only the flags, so messageName and
		// phaseEntry stay null here.
		super(ecuId, threadId, intake, scratchPad, params,MODE_PARTIAL);
	}

	@Override
	public boolean isComplete(){ return false;}

	@Override
	public int execute(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params){

		// A non-zero errorCode is returned before the scratch pad or the handler is touched.
		if(errorCode != 0){
			return errorCode;
		}
		StateMachine sm = (StateMachine)scratchPad.getState(0);
		((ExtMessageHandler)messageComponent).clearSource(sm.machineId);
		return 1;
	}

	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params){
		return new ClearPostedMessages(ecuId, threadId, intake, scratchPad, params);
	}

	@Override
	public String getDescription(){
		return "ClearPostedMessages";
	}
	
}
