/*
 * On the first execute, builds a Message for each ValueSet in the array at intake index 1, tagged
 * with the machine id of the state machine in state slot 0. Each message is stored in property
 * group 3 of the scratchPad argument under its refName, where MessageFunctionBase looks first.
 * Later calls return 0 at once. handleMessage passes an incoming Catalog to paramTable for that
 * same group 3.
 */
package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.Message;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Creates the phase messages once and stores them in the scratch pad.
 */
public class InitPhaseScreen extends BaseFunction implements MessageConstants, EcuTask{
	/** Set once the phase messages have been created */
	private boolean initialized = false;
    /** Constructor */
    public InitPhaseScreen() {}
    
    /** Statement Constructor */
    public InitPhaseScreen(int ecuId, int threadId, EcuDataHandler intake,ScratchPad scratchPad, ArrayList<Object> params) {
    	super(ecuId, threadId, intake, scratchPad, params);
    }
    @Override
    public int execute(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad,ArrayList<Object> params){
        if(initialized) return 0;    	
		// Set before the loop, so a failure while building messages is not retried on the next
		// call.
		initialized = true;
    	ArrayValue phases = (ArrayValue)((ValueSet)intake).values.get(1);
    	StateMachine sm = (StateMachine) scratchPad.getState(0);
    	for(int i=0; i<phases.items.size(); i++){
    		ValueSet vs = (ValueSet)phases.items.get(i);
    		Message message = new Message(this.scratchPad,vs,sm.machineId,scratchPad,stringTable);
    		// Goes into the scratchPad argument, the first place MessageFunctionBase searches by
    		// name.
    		scratchPad.putProperty(3,message.refName,message);
    	}
    	return 0;                        
    }
	
	@Override
	public void handleMessage(Catalog cat){
		// Group 3 is the property group that holds the phase messages stored by execute.
		paramTable.applyToProperty(cat,3);
	}
    
	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params){
    	return new InitPhaseScreen(ecuId, threadId, intake, scratchPad, params);
	}
    
    @Override
    public String getDescription(){
        return "InitPhaseScreen";
    }
}
