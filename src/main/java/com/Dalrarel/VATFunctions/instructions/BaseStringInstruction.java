/*
 * Shared base for string instructions: it reads a parameter name from the argument set and
 * resolves it to a StringParameter that subclasses then read or write. Subclasses call loadParam
 * with the name's position. A failed lookup leaves resolvedTarget null and sets errorCode to 520,
 * which subclasses check before using the target.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class BaseStringInstruction extends BaseFunction {

	public BaseStringInstruction() {
	}
	 
	public BaseStringInstruction(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		this(sourceId, lineNo, states, stringPad, paramList, 0);
	}
	
	public BaseStringInstruction(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList, int opt) {
 		super(sourceId, lineNo, states, stringPad, paramList, opt);
	}

	protected String paramValue;
 	protected StringParameter resolvedTarget;
	
	/**
	 * Reads the inherited args field rather than an execute argument, so args must already hold
	 * the current value set; the cast fails if the item at index is not a StringValue.
	 */
	public boolean loadParam(int index) {
		
		ValueSet vs = (ValueSet) args;
		paramValue = ((StringValue)vs.values.get(index)).value;
		
		return resolveTarget();
	}

	public boolean resolveTarget() {
		resolvedTarget = StringParameter.findString(paramValue, paramTable, stringTable, scratchPad);
		if ( resolvedTarget == null ) {
			logger.log(id, line, "Could NOT FOUND String Parameter: " + paramValue);
			errorCode = 520;
			return false;
		}
		return true;
	}
	 
}
