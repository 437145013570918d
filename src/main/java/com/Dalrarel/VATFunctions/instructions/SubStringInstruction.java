/*
 * Copies substrings between string parameters, one copy per row of the argument array. Unlike the
 * other string instructions it resolves both parameters inside execute for every row instead of
 * once in the constructor, reusing paramValue for whichever name is being looked up.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SubStringInstruction extends BaseStringInstruction implements EcuTask {

	public SubStringInstruction() {
	}

	public SubStringInstruction(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		super(sourceId, lineNo, states, stringPad, paramList);
		// we should NOT call loadParam here.
	}
	
	public static final int ARG_ONE = 1;
	public static final int ARG_TWO = 2;
	public static final int ARG_THREE = 3;
	public static final int ARG_FOUR = 4;
	 

	@Override
	public int execute(int sourceId,
			int lineNo, 
			EcuDataHandler states, 
			ScratchPad stringPad, 
			ArrayList<Object> paramList) {
  
		ArrayValue rows = (ArrayValue) states;
		int arrayIndex = 0;
		int status = 0;
		
		// Every row is processed even after a failure, and the last nonzero row status is
		// returned, so rows giving 0, 520 and 1 return 1.
		for ( arrayIndex = 0; arrayIndex < rows.items.size(); arrayIndex++ ) {
			ValueSet row = (ValueSet) rows.items.get(arrayIndex);
			int funcStatus = applySubString(row);
			if ( funcStatus != 0 ) {
				status = funcStatus;
			}
		}
 
		return status;
	}

	/**
	 * Each row holds the source name at 1, the target name at 2, the start index at 3 and the
	 * character count at 4; returns 520 for a missing parameter, 1 for an out-of-range slice and 0
	 * after writing.
	 */
	private int applySubString(ValueSet row) {

		paramValue = ((StringValue)row.values.get(ARG_ONE)).value;
		StringParameter source = StringParameter.findString(paramValue, paramTable, stringTable, scratchPad);
		if ( source == null ) {
			logger.log(id, line, "Could NOT FOUND String Parameter: " + paramValue);
			errorCode = 520;
			return 520;
		}
		
		paramValue = ((StringValue)row.values.get(ARG_TWO)).value;
		StringParameter target = StringParameter.findString(paramValue, paramTable , stringTable, scratchPad);
		if ( target == null ) {
			logger.log(id, line, "Could NOT FOUND String Parameter: " + paramValue);
			errorCode = 520;
			return 520;
		}

		int index = ((IntValue)row.values.get(ARG_THREE)).value;
		int count = ((IntValue)row.values.get(ARG_FOUR)).value;
 
		try {
			String sourceStr = source.getCurrentValue();
			// Example: source "VIN12345" with index 3 and count 2 gives "12"; a negative index or
			// count, or an end past the length, throws and is caught below, leaving the target
			// unchanged.
			String newString = sourceStr.substring(index, index + count);
			target.setValue(newString);
			return 0;
		} catch ( Exception e ) {
			return 1;
		}
	}

	@Override
	public EcuTask create(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		return new SubStringInstruction(sourceId, lineNo, states, stringPad, paramList);
	}

	@Override
	public String getDescription() {
		return "InstSubString";
	}
  
}
