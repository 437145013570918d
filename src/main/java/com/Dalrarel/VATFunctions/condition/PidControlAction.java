/*
 * Holds one per-state action of a ConditionSequence: the option bits, the state slot (mode), a
 * display tag name and a PID reference name. disablePidControl fetches the setup registry from pad
 * state 9 and looks up the sequence by its reference name. It then calls execute(false, true) on
 * that sequence. A missing registry or name is only logged.
 */
package com.Dalrarel.VATFunctions.condition;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.instructions3.InstInitOSCSetup;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

class PidControlAction extends BaseFunction implements StepConstants {
	public int options;
	public int mode;
	public String tagName;
	public String pidRefName;

	public PidControlAction(int moduleId, int instanceId, ValueSet data, ScratchPad pad, ArrayList<Object> args) {
		super(moduleId, instanceId, data, pad, args);
		// Replaces the pad with args[0], so the later lookup of state 9 reads that pad.
		scratchPad = (ScratchPad)args.get(0);
		options = ((IntValue)data.values.get(0)).value;
		mode = ((IntValue)data.values.get(1)).value;
		tagName = ((StringValue)data.values.get(2)).value;
		pidRefName = ((StringValue)data.values.get(3)).value;
		// Clamps mode so that it always indexes one of the four state slots; for example 7 becomes
		// 3 and -1 becomes 0.
		if (mode < 0) {
			mode = 0;
		}
		if (mode >= 4) {
			mode = 3;
		}
	}

	public void disablePidControl() {
		// Bit 64 is FLAG_NO_PID_CONTROL; when it is set, the action does nothing.
		if ((options & 64) > 0) {
			return;
		}
		InstInitOSCSetup init = (InstInitOSCSetup)scratchPad.getState(9);
		if (init == null) {
			logger.log(id, line, "Can not find PID Control Setup by Ref Name because InstInitOSCSetup was not run.");
			return;
		}

		Sequence s = init.findPid(pidRefName);
		if (s == null) {
			logger.log(id, line, "Can not find PID Control Setup by Ref Name: "+pidRefName);
		}
		else {
			s.execute(false, true);
		}
	}
}
