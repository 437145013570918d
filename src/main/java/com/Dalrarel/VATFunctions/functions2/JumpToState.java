package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.NavigationState;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Asks the running state machine to continue at the state number given at index 1 instead of the
 * state's own transition (state 38, jumpTo).
 */
public class JumpToState extends BaseFunction implements EcuTask {
	private int targetState;

	public JumpToState() {
	}

	public JumpToState(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		super(caller, param, ecu, ctx, ci);
		// The target state is read once, when the task is created, so later changes to the
		// instruction data do not reach execute.
		targetState = ((IntValue) ((ValueSet) ecu).values.get(1)).value;
	}

	/**
	 * This only records the target in jumpTo of state 38, and the switch happens wherever that
	 * field is read. The result is always 0.
	 */
	@Override
	public int execute(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		((NavigationState) scratchPad.getState(38)).jumpTo = targetState;
		return 0;
	}

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler ecu, ScratchPad ctx, ArrayList<Object> ci) {
		return new JumpToState(caller, param, ecu, ctx, ci);
	}

	@Override
	public String getDescription() {
		return "JumpToState";
	}
}
