/*
 * Groups ConditionSequences under one tag name and reduces their states to one result per run
 * call. Results go in a fixed order of precedence: the set's own timeout, then any child timeout,
 * then a fail at the highest priority, then the first pending child, and otherwise pass. The
 * chosen child's priority and mode, or fixed values on the set's own timeout, are written to the
 * optional primary and secondary parameters. InitConditionCheckData builds these sets,
 * InstConditionCheck runs them, and both Inst classes reset them.
 */
package com.Dalrarel.VATFunctions.condition;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ConditionSet extends BaseFunction implements StepConstants {
	public int flags;
	public int resultCode;
	public int resultIndex;
	public int state = STATE_PENDING;
	public String tagName;
	public String primaryParam;
	public String secondaryParam;

	public String timerName;
	/**
	 * Holds every input from all children, duplicates included; uniqueInputs keeps one copy per
	 * equals match.
	 */
	public ArrayList<ConversionItem> inputs = new ArrayList<ConversionItem>();
	public ArrayList<ConversionItem> uniqueInputs = new ArrayList<ConversionItem>();
	public ArrayList<ConditionSequence> conditions = new ArrayList<ConditionSequence>();
	/**
	 * Ten buckets indexed by child priority; a bucket stays null until a child with that priority
	 * exists.
	 */
	private ArrayList<ConditionSequence> conditionsByPriority[] = new ArrayList[10];

	long durationMs = 0;
	long lastChangeTime;

	private ParameterValue primaryParameter = null;
	private ParameterValue secondaryParameter = null;

	// ranking of the sequence states when choosing the page to show
	private int stateOrder[] = { 0, 1, 3, 2 };

	ConditionSet(int moduleId, int instanceId, ValueSet data, ScratchPad pad, ArrayList<Object> args, String[] stateNames) {
		super(moduleId, instanceId, data, pad, args, 1);
		for (int i = 0; i < 10; i++) {
			conditionsByPriority[i] = null;
		}
		// Setup layout: 0 flags, 1 timerName, 2 tagName (the registry key), 3 primary parameter, 4
		// secondary parameter, 5 sequences.
		flags = ((IntValue)data.values.get(0)).value;
		timerName = ((StringValue)data.values.get(1)).value;
		tagName = ((StringValue)data.values.get(2)).value;
		primaryParam = ((StringValue)data.values.get(3)).value;
		secondaryParam = ((StringValue)data.values.get(4)).value;
		ArrayValue sequences = (ArrayValue)data.values.get(5);
		for (int i = 0; i < sequences.items.size(); i++) {
			ConditionSequence q = new ConditionSequence(moduleId, instanceId, (ValueSet)sequences.items.get(i), pad, args, stateNames);
			// A child with an error is still kept; the error code of the last failing child wins.
			if (q.errorCode != 0) {
				errorCode = q.errorCode;
			}
			conditions.add(q);
			q.validate(inputs);
			if (conditionsByPriority[q.priority] == null) {
				conditionsByPriority[q.priority] = new ArrayList<ConditionSequence>();
			}
			conditionsByPriority[q.priority].add(q);
		}

		if ((flags & FLAG_TIMEOUT) > 0) {
			evaluator.setExpression(timerName);
			durationMs = (long)evaluator.evaluate();
			if (evaluator.errorCode != 0) {
				errorCode = evaluator.errorCode;
			}
		}

		// When the parameter is missing, it stays null and all later writes to it are skipped.
		if ((flags & FLAG_PRIMARY_PARAMETER) > 0) {
			primaryParameter = ParameterValue.find(primaryParam, pad, stringTable, scratchPad);
			if (primaryParameter == null) {
				logger.log(moduleId, instanceId, "Parameter NOT found: " + primaryParam);
				errorCode = 502;
			}
		}

		if ((flags & FLAG_SECONDARY_PARAMETER) > 0) {
			secondaryParameter = ParameterValue.find(secondaryParam, pad, stringTable, scratchPad);
			if (secondaryParameter == null) {
				logger.log(moduleId, instanceId, "Parameter NOT found: " + secondaryParam);
				errorCode = 502;
			}
		}

		// Must run after every child has added its inputs.
		collectUniqueInputs();
	}

	private boolean containsInput(ConversionItem test) {
		for (int i = 0; i < uniqueInputs.size(); i++) {
			if (test.equals(uniqueInputs.get(i))) {
				return true;
			}
		}
		return false;
	}

	private void collectUniqueInputs() {
		for (int i = 0; i < inputs.size(); i++) {
			ConversionItem item = inputs.get(i);
			if (!containsInput(item)) {
				uniqueInputs.add(item);
			}
		}
	}

	public int resetCondition() {
		state = STATE_PENDING;
		for (int i = 0; i < conditions.size(); i++) {
			conditions.get(i).resetCondition();
		}
		return 0;
	}

	public int restart() {
		state = STATE_PENDING;
		for (int i = 0; i < conditions.size(); i++) {
			conditions.get(i).restart();
		}
		return 0;
	}

	/**
	 * Picks, among children that have a page, the one with the highest state rank, and on a tie
	 * the one with the higher priority. For example, A failing at priority 2 loses to B timed out
	 * at priority 0 because rank 3 beats 2. Returns null when no child has a page.
	 */
	public String selectActiveName() {
		if (conditions.size() == 0)
			return null;
		ConditionSequence s = null;
		for (int i = 0; i < conditions.size(); i++) {
			ConditionSequence t;
			t = conditions.get(i);
			if (t.htmlPath == null)
				continue;
			if (s == null)
				s = t;
			else if (stateOrder[t.currentState] > stateOrder[s.currentState])
				s = t;
			else if (stateOrder[t.currentState] == stateOrder[s.currentState]) {
				if (t.priority > s.priority)
					s = t;
			}
		}
		if (s != null) {
			return s.htmlPath;
		}
		return null;
	}

	/**
	 * Uses the set's own timer, which runs from lastChangeTime; on expiry it writes the fixed
	 * values 9.0 and 2.0.
	 */
	private boolean applyTimeoutValues() {
		if ((flags & FLAG_TIMEOUT) == 0) {
			return false;
		}
		if (identity.getElapsedMillis() - lastChangeTime < durationMs) {
			return false;
		}

		if (primaryParameter != null) {
			primaryParameter.setValue(9.0);
		}
		if (secondaryParameter != null) {
			secondaryParameter.setValue(2.0);
		}

		return true;
	}

	private void applyChildValues(ConditionSequence q) {
		if (primaryParameter != null) {
			primaryParameter.setValue(q.priority);
		}
		if (secondaryParameter != null) {
			secondaryParameter.setValue(q.mode);
		}
	}

	/**
	 * Picks the first child in list order whose state is timeout.
	 */
	private boolean applyFirstActive() {
		for (int i = 0; i < conditions.size(); i++) {
			ConditionSequence q;
			q = conditions.get(i);
			if (q.currentState == STATE_TIMEOUT) {
				applyChildValues(q);
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans buckets from 9 down to 0, in insertion order within each bucket; with failing children
	 * at priorities 3 and 7, the child at 7 is used.
	 */
	private boolean applyFailState() {
		for (int p = 9; p >= 0; p--) {
			for (int i = 0; (conditionsByPriority[p] != null) && (i < conditionsByPriority[p].size()); i++) {
				ConditionSequence q = conditionsByPriority[p].get(i);
				if (q.currentState == STATE_FAIL) {
					applyChildValues(q);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Picks the first pending child in list order.
	 */
	private boolean applyIdleState() {
		for (int i = 0; i < conditions.size(); i++) {
			ConditionSequence q;
			q = conditions.get(i);
			if (q.currentState == STATE_PENDING) {
				applyChildValues(q);
				return true;
			}
		}
		return false;
	}

	public int run() {
		if (((flags & FLAG_TIMEOUT) > 0) && (state == STATE_PENDING)) {
			state = STATE_PASS;
			lastChangeTime = identity.getElapsedMillis();
		}

		// When the set's timer has already expired, the children are not evaluated at all.
		if (applyTimeoutValues()) {
			return RESULT_TIMEOUT;
		}

		for (int i = 0; i < conditions.size(); i++) {
			ConditionSequence q;
			q = conditions.get(i);
			// A child error is returned at once, and the remaining children are not evaluated on
			// this call.
			int result = q.evaluate();
			if (result != 0) {
				return result;
			}
			// After the first child that is not passing, the loop stops; later children keep their
			// earlier states but still count in the scans below.
			if (((flags & FLAG_FIRST_MATCH) > 0) && (q.currentState != STATE_PASS)) {
				break;
			}
		}

		if (applyTimeoutValues()) {
			return RESULT_TIMEOUT;
		}
		// A timed-out child also gives RESULT_TIMEOUT.
		if (applyFirstActive()) {
			return RESULT_TIMEOUT;
		}
		if (applyFailState()) {
			return RESULT_FAIL;
		}
		if (applyIdleState()) {
			return RESULT_PENDING;
		}

		// Nothing Found...
		lastChangeTime = identity.getElapsedMillis();
		return RESULT_PASS;
	}
}
