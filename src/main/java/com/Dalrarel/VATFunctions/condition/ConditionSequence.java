/*
 * Evaluates one condition sequence inside a ConditionSet. The constructor reads the setup from a
 * ValueSet, builds the compare instructions, the per-state PID actions and the bookmarks, and can
 * optionally build a page path. Each evaluate call runs the compares in order and moves
 * currentState between pass, pending, fail and timeout. It fires bookmarks on these transitions
 * and then runs the PID action registered for the final state. With FLAG_TIMEOUT set, the sequence
 * times out when no compare passes within intervalMs.
 */
package com.Dalrarel.VATFunctions.condition;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.instructions2.CompareInstruction;
import com.Dalrarel.VATFunctions.reporting.StoreBookmark;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

public class ConditionSequence extends BaseFunction implements StepConstants {
	public int flags;
	public int priority;
	public int mode;
	/**
	 * Only acts as a latch for the timeout timer; currentState holds the result that other code
	 * reads.
	 */
	public int state = STATE_PENDING;
	public int currentState = STATE_PENDING;
	public String stateTag;
	public String refName;
	public String htmlPath = null;
	long intervalMs;
	/**
	 * Start of the current timeout window; evaluate resets it on every passing compare.
	 */
	long lastTime;
	public ArrayList<ConversionItem> outputs = new ArrayList<ConversionItem>();
	public ArrayList<CompareInstruction> conditions = new ArrayList<CompareInstruction>();
	public ArrayList<StoreBookmark> actions = new ArrayList<StoreBookmark>();

	/**
	 * One slot per state constant (0 to 3); a later action with the same mode replaces an earlier
	 * one.
	 */
	private PidControlAction actionsByState[] = new PidControlAction[4];
	public String[] stateNames;

	public ConditionSequence(int moduleId, int instanceId, ValueSet data, ScratchPad pad, ArrayList<Object> args,
			String[] stateNames) {
		super(moduleId, instanceId, data, pad, args, 1);
		// Copies the names so that per-action renames below change only this sequence, not the
		// array that InitConditionCheckData shares with every set.
		this.stateNames = new String[stateNames.length];
		for (int i = 0; i < stateNames.length; i++) {
			this.stateNames[i] = stateNames[i];
		}

		// Setup layout: 0 flags, 1 refName, 2 stateTag, 3 compares, 4 priority, 5 mode, 6 actions,
		// 7 bookmarks, and an optional 8 page path.
		flags = ((IntValue)data.values.get(0)).value;
		refName = ((StringValue)data.values.get(1)).value;
		ArrayValue conditionSetup = (ArrayValue)data.values.get(3);
		for (int i = 0; i < 4; i++) {
			actionsByState[i] = null;
		}

		for (int i = 0; i < conditionSetup.items.size(); i++) {
			CompareInstruction f = new CompareInstruction(moduleId, instanceId, (ValueSet)conditionSetup.items.get(i), pad,
					args, 1);
			// Each compare appends its inputs to this.outputs; when several compares fail, the
			// error code of the last one is kept.
			f.validate(outputs);
			if (f.errorCode != 0) {
				errorCode = f.errorCode;
			}
			conditions.add(f);
		}

		// Clamped to 0 to 9 because ConditionSet uses it as an index into its ten priority
		// buckets; for example 12 becomes 9 and -3 becomes 0.
		priority = ((IntValue)data.values.get(4)).value;
		if (priority < 0)
			priority = 0;
		if (priority >= 10)
			priority = 9;
		mode = ((IntValue)data.values.get(5)).value;
		stateTag = ((StringValue)data.values.get(2)).value;
		ArrayValue actionSetup = (ArrayValue)data.values.get(6);
		for (int i = 0; i < actionSetup.items.size(); i++) {
			PidControlAction a = new PidControlAction(moduleId, instanceId, (ValueSet)actionSetup.items.get(i), pad, args);
			// PidControlAction clamps mode to 0 to 3, so the index is always within the four state
			// slots.
			if ((a.options & FLAG_KEEP_STATE_NAME) == 0) {
				this.stateNames[a.mode] = a.tagName;
			}
			actionsByState[a.mode] = a;
		}
		ArrayValue bookmarkSetup = (ArrayValue)data.values.get(7);
		for (int i = 0; i < bookmarkSetup.items.size(); i++) {
			StoreBookmark s = new StoreBookmark(moduleId, instanceId, (ValueSet)bookmarkSetup.items.get(i), pad, args);
			actions.add(s);
		}

		if (data.values.size() > 8) {
			ArrayValue path = (ArrayValue)data.values.get(8);
			if (path.items.size() > 0) {
				StringValue pageName = (StringValue)path.items.get(0);
				// Builds the path as the first string, then "_", then the value of the catalog
				// root, then ".html"; for example page "main" and root "en" give "main_en.html".
				NamedValue p = ((Catalog)scratchPad.getState(1)).getRoot();
				htmlPath = pageName.value + "_" + p.value + ".html";
			}
		}

		// With this flag, refName is read as an expression. It is evaluated once here and
		// truncated to a long number of milliseconds.
		if ((flags & FLAG_TIMEOUT) > 0) {
			evaluator.setExpression(refName);
			intervalMs = (long)evaluator.evaluate();
			if (evaluator.errorCode != 0) {
				errorCode = evaluator.errorCode;
			}
		}
	}

	@Override
	public int validate(ArrayList<ConversionItem> outputs) {
		for (int i = 0; i < this.outputs.size(); i++) {
			outputs.add(this.outputs.get(i));
		}
		return 0;
	}

	/**
	 * Returns the sequence to pending and forwards getValue to every compare instruction.
	 */
	public int resetCondition() {
		state = STATE_PENDING;
		currentState = STATE_PENDING;
		for (int i = 0; i < conditions.size(); i++) {
			conditions.get(i).getValue();
		}
		return 0;
	}

	/**
	 * Same as resetCondition, except that it forwards getState to the compares instead.
	 */
	public int restart() {
		state = STATE_PENDING;
		currentState = STATE_PENDING;
		for (int i = 0; i < conditions.size(); i++) {
			conditions.get(i).getState();
		}
		return 0;
	}

	/**
	 * Returns true when at least intervalMs has passed since lastTime; for example, with
	 * intervalMs 5000 and lastTime 1000 it is true at 6000 and false at 5999.
	 */
	private boolean isIntervalElapsed() {
		if ((flags & FLAG_TIMEOUT) == 0) {
			return false;
		}
		if (identity.getElapsedMillis() - lastTime < intervalMs) {
			return false;
		}
		return true;
	}

	private void runCurrentAction() {
		if (actionsByState[currentState] != null) {
			actionsByState[currentState].disablePidControl();
		}
	}

	public int evaluate() {
		int lastState;
		// On the first call, this latches state so that the timeout window starts only once.
		if (((flags & FLAG_TIMEOUT) > 0) && (state == STATE_PENDING)) {
			state = STATE_PASS;
			lastTime = identity.getElapsedMillis();
		}
		// If the window is already over, the compares are skipped and the timeout action runs.
		if (isIntervalElapsed()) {
			currentState = STATE_TIMEOUT;
			runCurrentAction();
			return 0;
		}

		lastState = currentState;
		for (int i = 0; i < conditions.size(); i++) {
			CompareInstruction c = conditions.get(i);
			// A result of 0 counts as a fail, 1 as a pass, and anything above 1 as an error code.
			int result = c.execute(id, line, c.args, paramTable, dataList);
			// results above 1 are error codes
			if (result > 1) {
				// Without FLAG_CONTINUE_ON_ERROR, the error is returned at once, so the later
				// compares and the state action do not run on this call.
				if ((flags & FLAG_CONTINUE_ON_ERROR) <= 0) {
					return result;
				}
				currentState = lastState;
			}
			// State is updated after each compare, so several compares in one call can each fire
			// transition bookmarks.
			if (result == 0) {
				if (currentState == STATE_PENDING) {
					runActionsFor(BOOKMARK_PENDING_TO_FAIL);
				}
				else if (currentState == STATE_PASS) {
					runActionsFor(BOOKMARK_PASS_TO_FAIL);
					runActionsFor(BOOKMARK_ANY_CHANGE);
				}
				currentState = STATE_FAIL;
			}
			else {
				if (currentState == STATE_FAIL) {
					runActionsFor(BOOKMARK_FAIL_TO_PASS);
					runActionsFor(BOOKMARK_ANY_CHANGE);
				}
				currentState = STATE_PASS;
				// A pass restarts the timeout window, so only a stretch with no passing compare
				// can reach a timeout.
				lastTime = identity.getElapsedMillis();
			}
		}
		if (isIntervalElapsed()) {
			currentState = STATE_TIMEOUT;
		}

		runCurrentAction();
		return 0;
	}

	/**
	 * Runs each bookmark whose low two bits, or whose bit 4, equal the type. For example, id 6
	 * matches ANY_CHANGE (6&3=2) and PENDING_TO_FAIL (6&4=4), while id 1 matches FAIL_TO_PASS and
	 * also PASS_TO_FAIL, because 1&4 is 0.
	 */
	private void runActionsFor(int bookmarkType) {
		for (int i = 0; i < actions.size(); i++) {
			StoreBookmark s = actions.get(i);
			if (((s.bookmarkId & 3) == bookmarkType) || ((s.bookmarkId & 4) == bookmarkType)) {
				s.execute(id, line, s.args, paramTable, dataList);
			}
		}
	}

	public String currentStateName() {
		return stateNames[currentState];
	}
}
