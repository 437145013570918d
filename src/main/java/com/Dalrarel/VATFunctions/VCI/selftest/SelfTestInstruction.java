/*
 * Sends a self-test request to every module session of the VCI and returns the last nonzero
 * status, or 0. The mode passed by each subclass selects the handling: mode 0 sends the script's
 * test id as is, higher modes map it through the session's tag table or the transport first, and
 * mode 3 also processes responses. One CodeBuffer is reused for every module, so its id and
 * indices are reset on each call.
 */
package com.Dalrarel.VATFunctions.VCI.selftest;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Defines functionality to start, stop, get status and
 * enable/disable Diagnostic Trouble Code Storage
 * 
 *
 */
public class SelfTestInstruction extends VciModuleInstruction {

    private static final int DEFAULT_ID = 1;
	
    protected int testId = 0;
    protected CodeBuffer selfTestTask;
	
    public SelfTestInstruction() {}
	
	public SelfTestInstruction( int moduleId, int commId, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> components, int mode) {
		super(moduleId,commId,handler,scratchPad,components);
		selfTestTask = new CodeBuffer(mode);
		// Element 1 of the script value set is the test id.
		testId = ((IntValue)((ValueSet) handler).values.get(1)).value;
	}
	
	public int execute( int moduleId, int commId, EcuDataHandler handler, ScratchPad scratchPad, ArrayList<Object> components) {
		// Demo mode returns 0 without contacting any module, and a nonzero index is returned as
		// the error.
		if(globalSettings.demoMode)return 0;
		if( index != 0) return index;
		int ret = 0;
		// Every module is tried even after a failure; the status kept is the last nonzero one.
		for( int i = 0; i< vci.modules.size(); i++) {
			int status = executeOnComponent( vci.modules.get(i) );
			if( status != 0 ) ret = status;
		}
		return ret;
	}
	
	private int executeOnComponent(EcuSession ecuSession ) {
		selfTestTask.id = testId;
		if( selfTestTask.mode > 0 ) {
			// Element 5 of the session descriptor is the tag table; a matching tag supplies the
			// id, otherwise the transport's getStatus maps it.
			if( FrameUtils.hasTag((ArrayValue)ecuSession.descriptor.values.get(5), (short)testId) ) {
				selfTestTask.id  = FrameUtils.getTagValue((ArrayValue)ecuSession.descriptor.values.get(5), (short)testId);
			} else {
				selfTestTask.id =  ecuSession.parent.transport.getStatus(testId);
			}
		}
		// Clears indices left from the previous module before the request is sent.
		selfTestTask.indices.clear();
		int status = ecuSession.parent.transport.runSelfTest(selfTestTask);
		if( status != 0 ) return status;
		if( selfTestTask.mode == 3 ) {
			FrameUtils.processResponses(ecuSession,stringTable,scratchPad,"",globalSettings,vatFunction,selfTestTask);
		}
		return 0;
	}
}
