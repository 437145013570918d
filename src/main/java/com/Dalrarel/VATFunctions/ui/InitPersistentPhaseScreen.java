/*
 * On the first execute, builds a Message for each ValueSet in the array at intake index 1, tagged
 * with the machine id of the state machine in state slot 0. Each message is stored in property
 * group 3 of the scratchPad field, keyed by its refName, which is the second place
 * MessageFunctionBase searches by name. Later calls return 0 at once.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Creates the phase messages once and stores them in the data session.
 */
public class InitPersistentPhaseScreen extends BaseFunction implements MessageConstants, EcuTask{
	/** Set once the phase messages have been created */
	private boolean initialized = false;
    /** Constructor */
    public InitPersistentPhaseScreen() {}
    
    /** Statement Constructor */
    public InitPersistentPhaseScreen(int ecuId, int threadId, EcuDataHandler intake,ScratchPad scratchPad, ArrayList<Object> params) {
    	super(ecuId, threadId, intake, scratchPad, params);
    }
    @Override
    public int execute(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad,ArrayList<Object> params){
        if(initialized) return 0;
    	
		ScratchPad dataSession = (ScratchPad)params.get(1);
		// Set before the loop, so if building a message throws, later calls do not try again.
		initialized = true;
    	ArrayValue phases = (ArrayValue)((ValueSet)intake).values.get(1);
    	StateMachine sm = (StateMachine) scratchPad.getState(0);
    	for(int i=0; i<phases.items.size(); i++){
    		ValueSet vs = (ValueSet)phases.items.get(i);
    		Message message = new Message(this.scratchPad,vs,sm.machineId,scratchPad,stringTable);
    		// Stored in the field, not in the scratchPad argument that InitPhaseScreen uses, so
    		// the names are found in the base class's fallback lookup.
    		this.scratchPad.putProperty(3,message.refName,message);
    	}
    	return 0;                        
    }
	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params){
    	return new InitPersistentPhaseScreen(ecuId, threadId, intake, scratchPad, params);
	}
    
    @Override
    public String getDescription(){
        return "InitPersistentPhaseScreen";
    }
}
