/*
 * Answers diagnostic questions from a script value tree. The handler given at construction is a
 * ValueSet whose entry 1 is a default text and whose entry 2 lists symptom nodes. Callers pick a
 * symptom with setSymptom and then call getDiagnosis. evaluate finds the first node that lists the
 * symptom and walks its alternatives, evaluating equation text through a Frame2 bound to the
 * session. getOrCreate keeps one instance per session, registered under slot 103.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SymptomDiagnosis extends DiagnosticNode implements ApiModule,
		EcuDataHandler {
	private static final int CHILD_KIND = 0;
	private static final int CHILD_SYMPTOM = 1;
	private static final int CHILD_ALTERNATIVES = 2;
	/**
	 * CHILD_RESULT shares index 2 with CHILD_ALTERNATIVES: on the tree and on symptom nodes that
	 * index holds a list of symptoms, and on an alternative it holds the result list.
	 */
	private static final int CHILD_RESULT = 2;
	private static final int CHILD_DEFAULT = 3;
	private static final int KIND_EXACT = 1;
	private static final int KIND_PARTIAL = 2;
	private ValueSet diagTree = null;
	private String defaultValue;
	private ArrayValue symptomList;
	private Frame2 evaluator;
	private String selectedSymptom = null;

	public SymptomDiagnosis(ScratchPad session, EcuDataHandler handler) {
		super();
		// The handler must be a ValueSet; any other type throws ClassCastException here.
		this.diagTree = (ValueSet) handler;
		this.defaultValue = ((StringValue) this.diagTree.values
				.get(CHILD_SYMPTOM)).value;
		this.symptomList = (ArrayValue) this.diagTree.values.get(CHILD_ALTERNATIVES);
		session.addState(this, 103);
		this.evaluator = new Frame2(session);
	}

	public static SymptomDiagnosis getOrCreate(ScratchPad session,
			EcuDataHandler handler) {
		// When an instance is already registered it is reused, and the handler argument is
		// ignored.
		SymptomDiagnosis item = find(session);
		if (item == null) {
			item = new SymptomDiagnosis(session, handler);
		}
		return item;
	}

	public static SymptomDiagnosis find(ScratchPad session) {
		return (SymptomDiagnosis) session
				.getState(103);
	}

	public void setSymptom(String symptom) {
		this.selectedSymptom = symptom;
	}

	public String getDiagnosis() {
		// Without a prior setSymptom there is no diagnosis, and null is returned.
		if (this.selectedSymptom == null)
			return null;
		else
			return evaluate(this.selectedSymptom);
	}

	/**
	 * Walks the alternatives of the symptom's node: an equation alternative
	 * answers only when its equation holds, any other kind answers at once.
	 * Falls back to the node's own text when no alternative answers.
	 */
	public String evaluate(String symptom) {
		ValueSet node = findNodeForSymptom(symptom);
		String str;
		if (node == null)
			return this.defaultValue;
		// Alternatives sit at entry 3 of the node, and each one holds its kind at 0, its text at 1
		// and its result list at 2.
		ArrayValue alternatives = (ArrayValue) node.values.get(3);
		for (int i = 0; i < alternatives.items.size(); i++) {
			ValueSet obj = (ValueSet) alternatives.items.get(i);
			str = ((StringValue) obj.values.get(1)).value;
			long kind = ((IntValue) obj.values.get(CHILD_KIND)).value;
			if (kind == KIND_EXACT) {
				OptionEquation eq = new OptionEquation(str, this.evaluator);
				// A positive result counts as true; zero or a negative result moves on to the next
				// alternative.
				int result = eq.evaluateWithState(null, 1);
				boolean b = result > 0;
				if (b) {
					ArrayValue results = (ArrayValue) obj.values
							.get(CHILD_RESULT);
					// Only the first result is returned, and an empty result list gives the empty
					// string instead of moving on.
					if (results.items.size() > 0)
						return ((StringValue) results.items.get(0)).value;
					else
						return "";
				}
			} else {
				ArrayValue results = (ArrayValue) obj.values.get(CHILD_RESULT);
				if (results.items.size() > 0)
					return ((StringValue) results.items.get(0)).value;
				else
					return "";
			}
		}
		// Reached only when the node has no alternatives or every equation alternative evaluated
		// false, because any other kind returns at once.
		return ((StringValue) node.values.get(CHILD_SYMPTOM)).value;
	}

	/**
	 * Returns the first node whose entry-2 list holds exactly this string, so a later node that
	 * lists the same symptom is never reached.
	 */
	private ValueSet findNodeForSymptom(String symptom) {
		for (int i = 0; i < this.symptomList.items.size(); i++) {
			ValueSet obj = (ValueSet) this.symptomList.items.get(i);
			ArrayValue topLevel = (ArrayValue) obj.values
					.get(CHILD_ALTERNATIVES);
			for (int j = 0; j < topLevel.items.size(); j++) {
				if (((StringValue) topLevel.items.get(j)).value
						.compareTo(symptom) == 0)
					return obj;
			}
		}
		return null;
	}

	/**
	 * Flattens every node's symptom strings in tree order and keeps duplicates across nodes.
	 */
	public String[] listSymptoms() {
		ArrayList<String> symptoms = new ArrayList<String>();
		for (int i = 0; i < this.symptomList.items.size(); i++) {
			ValueSet obj = (ValueSet) this.symptomList.items.get(i);
			ArrayValue topLevel = (ArrayValue) obj.values
					.get(CHILD_ALTERNATIVES);
			for (int j = 0; j < topLevel.items.size(); j++) {
				String s = ((StringValue) topLevel.items.get(j)).value;
				symptoms.add(s);
			}
		}
		return symptoms.toArray(new String[symptoms.size()]);
	}

	@Override
	public int getMode() {
		return 171;
	}

	@Override
	public String getName() {
		return "SPSymptomDiagInfo";
	}
}
