/*
 * Self-test instruction built with mode 2: the test id is mapped through the session's tag table
 * or the transport before the request is sent, and no responses are processed. The no-argument
 * constructor serves as a prototype for create.
 */
package com.Dalrarel.VATFunctions.VCI.selftest;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class StopSelfTestInstruction extends SelfTestInstruction implements EcuTask {
	
    public StopSelfTestInstruction() {}

	public StopSelfTestInstruction(int moduleId, int commId, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> components) {
		super(moduleId,commId,handler,scratchPad,components,2);
	}

	@Override
	public EcuTask create(int moduleId, int commId,
			EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> components) {
		return new StopSelfTestInstruction(moduleId,commId,handler,scratchPad,components);
	}
	
	@Override
	public String getDescription() {
		return "InstStopSelfTest";
	}

}
