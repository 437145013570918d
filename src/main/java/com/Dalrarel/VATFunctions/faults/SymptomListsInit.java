/*
 * Script task that loads symptom lists at construction, unless state 46 of the scratch pad already
 * holds a SymptomFunctions. When none is stored, the constructor builds one, loads the array at
 * position 1 of the container and keeps loadAll's return value as the result. execute only returns
 * that saved value, so repeated runs do not load again.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SymptomListsInit extends BaseFunction implements EcuTask {
	private static final int LISTS_PART = 1;

	public SymptomListsInit() {
		super();
	}

	
	public SymptomListsInit(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
		SymptomFunctions functions = (SymptomFunctions)this.scratchPad.getState(46);
		if (functions == null) {
			// When a SymptomFunctions already exists, nothing is loaded and savedResult keeps its
			// inherited value.
			this.savedResult = new SymptomFunctions(this.scratchPad).loadAll((ArrayValue)((ValueSet)container).values.get(LISTS_PART), function, type);
		}
	}

	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return new SymptomListsInit(function, type, container, scratch, parameters);
	}


	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return this.savedResult;
	}


	@Override
	public String getDescription() {
		return "InitSymptomLists";
	}

}
