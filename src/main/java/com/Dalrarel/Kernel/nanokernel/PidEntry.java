/*
 * Holds a state machine with the context and action item that buildPidStructure passes to its
 * start call before attaching data.
 */
package com.Dalrarel.Kernel.nanokernel;

import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;

public class PidEntry {

	StateMachine machine;
	ScratchPad context;
	ActionItem vec;
	
	public PidEntry(StateMachine machine, ScratchPad context, ActionItem vec) {
		
		this.machine = machine;
		this.context = context;
		this.vec = vec;
	}
}
