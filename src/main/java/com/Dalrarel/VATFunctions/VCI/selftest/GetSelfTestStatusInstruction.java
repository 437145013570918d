/*
 * Self-test instruction built with mode 3: the id sent is mapped through the session's tag table
 * or the transport, and after a successful run the responses are processed through
 * FrameUtils.processResponses. create builds configured instances from the no-argument prototype.
 */
package com.Dalrarel.VATFunctions.VCI.selftest;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class GetSelfTestStatusInstruction extends SelfTestInstruction implements EcuTask {

    public GetSelfTestStatusInstruction() {}
	
    public GetSelfTestStatusInstruction(int moduleId, int commId, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> components) {
		super(moduleId,commId,handler,scratchPad,components,3);
	}

	@Override
	public EcuTask create(int moduleId, int commId,
			EcuDataHandler handler, ScratchPad scratchPad,
			ArrayList<Object> components) {
		return new GetSelfTestStatusInstruction(moduleId,commId,handler,scratchPad,components);
	}
	
	@Override
	public String getDescription() {
		return "InstGetStatusSelfTest";
	}

}
