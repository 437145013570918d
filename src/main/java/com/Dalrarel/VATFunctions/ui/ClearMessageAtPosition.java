package com.Dalrarel.VATFunctions.ui;

import com.Dalrarel.VATFunctions.instruction.ComponentInstruction;
import com.Dalrarel.app.component.control.ExtMessageHandler;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Clears the posted message at a position, or all posted messages when the flag bit is set.
 */
public class ClearMessageAtPosition extends ComponentInstruction implements EcuTask {
	public static final int DEFAULT_FLAG = 1;
	
	public ClearMessageAtPosition(){}
	/** Statement Constructor */
	public ClearMessageAtPosition(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) {
		// DEFAULT_FLAG is passed to the base constructor and is also the bit tested against flags
		// in execute, so both uses must stay in step.
		super(ecuId, threadId, intake, scratchPad, params, DEFAULT_FLAG);
		ValueSet inValues = (ValueSet)intake;
		loadComponent(inValues,0,1, 2,-1);
		// The fourth intake value is the position expression; it is evaluated on every execute
		// rather than fixed at construction.
		evaluator.setExpression(((StringValue)inValues.values.get(3)).value);
	}

	@Override
	public EcuTask create(int ecuId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params) {
		return new ClearMessageAtPosition(ecuId, threadId, intake, scratchPad, params);
	}

	@Override
	public int execute(int targetId, int threadId, EcuDataHandler intake, ScratchPad scratchPad, ArrayList<Object> params){
	
		// A construction error sticks and is returned on every call without touching the
		// component.
		if(errorCode != 0){
			return errorCode;
		}
		int position = (int)evaluator.evaluate();
		// An evaluation failure returns the expression's own error code before the component type
		// is checked.
		if(evaluator.errorCode != 0){
			return evaluator.errorCode;
		}
		
		// Only a component whose state type is 9 can be cast to ExtMessageHandler; anything else
		// returns 455.
		if(component.state.id != 9){
			return 455;
		}
		// Flag bit set: clear every posted message
		if((flags & DEFAULT_FLAG)>0){
			((ExtMessageHandler)component).clearAll();
			return 0;
		}
		// The evaluated position is still computed when the flag bit is set, but it is used only
		// here.
		return ((ExtMessageHandler)component).clearIndex(position);
	}

	@Override
	public String getDescription(){
		return "ClearMessageAtPosition";
	}
	
	@Override
	public boolean isActive() 
	{
		return true;
	}
}
