/*
 * Tests whether one string parameter's current value contains another's, returning 0 when it does
 * and 1 when it does not. Both parameters are resolved once in the constructor, so execute ignores
 * its arguments and compares the values as they stand at call time.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StringContainsInstruction extends BaseStringInstruction implements EcuTask {

	private static final int CONST_ONE = 1;
	private static final int CONST_ZERO = 0;
	private static final int CONST_TWO = 2;
	
	private String paramName;
	
	StringParameter lookupTarget = null;
 	
 	public StringContainsInstruction() {
	}

	public StringContainsInstruction(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		super(sourceId, lineNo, states, stringPad, paramList);
		
		// Item 2 names the text searched for, which becomes resolvedTarget.
		loadParam(CONST_TWO);
		
		ValueSet vs = (ValueSet) states;
		paramName = ((StringValue)vs.values.get(CONST_ONE)).value;
 		// Item 1 names the string searched in; a miss sets errorCode 520 just as the base lookup
 		// does.
 		lookupTarget = StringParameter.findString(paramName, stringPad, stringTable, scratchPad);
		if ( lookupTarget == null ) {
			logger.log(sourceId, lineNo, "Could NOT FOUND String Parameter: " + paramName);
			errorCode = 520;
		}
	}

	@Override
	public int execute(int sourceId,
			int lineNo, 
			EcuDataHandler states, 
			ScratchPad stringPad, 
			ArrayList<Object> paramList) {
 		// A lookup failure from construction comes back here as 520, so neither target is read
 		// while null.
 		if ( errorCode != 0 ) {
 			return errorCode;
 		}
		
 		// Example: "ABC123" contains "123", giving 0; an empty search value is contained in any
 		// string, so it gives 0.
 		if ( lookupTarget.getCurrentValue().contains(resolvedTarget.getCurrentValue()) ) {
 			return 0;
 		}

 		return 1;
	}

	@Override
	public EcuTask create(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		return new StringContainsInstruction(sourceId, lineNo, states, stringPad, paramList);
	}

	@Override
	public String getDescription() {
		return "InstStringContains";
	}


}
