/*
 * Maps the current value of one string parameter through a table of match and replacement pairs
 * and writes the result into a second string parameter. The source, destination and default text
 * are fixed in the constructor, while the table is read from the argument set on each call.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StringLookupInstruction extends BaseStringInstruction implements EcuTask {

	private static final int INDEX_TWO = 2;

	private static final int INDEX_THREE = 3;
	
	private static final int INDEX_ONE = 1;
	
	StringParameter lookupTarget = null;

	String defaultValue;

	private static final int INDEX_FOUR = 4;
 	
 	public StringLookupInstruction() {
	}

 	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;
 	
	public StringLookupInstruction(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		super(sourceId, lineNo, states, stringPad, paramList);
		
		// Item 1 names the source whose value is matched; item 2 names the destination and item 3
		// gives the text written when nothing matches.
		loadParam(TYPE_ONE);
		
		ValueSet vs = (ValueSet) states;
		String name = ((StringValue)vs.values.get(INDEX_TWO)).value;
		 
		defaultValue = ((StringValue)vs.values.get(INDEX_THREE)).value;
		
 		lookupTarget = StringParameter.findString(name, stringPad, stringTable, scratchPad);
		if ( lookupTarget == null ) {
			logger.log(sourceId, lineNo, "Could NOT FOUND String Parameter: " + name);
			errorCode = 520;
		}
	}

	@Override
	public int execute(int sourceId,
			int lineNo, 
			EcuDataHandler states, 
			ScratchPad stringPad, 
			ArrayList<Object> paramList) {
 		if ( errorCode != 0 ) {
 			return errorCode;
 		}
		
		ValueSet vs = (ValueSet) states;
		// Item 4 is the table; each row holds the match text at position 1 and the replacement at
		// position 2.
		ArrayValue valueParam = (ArrayValue) vs.values.get(INDEX_FOUR);

		String current = resolvedTarget.getCurrentValue();

		for ( int realTime=0; realTime < valueParam.items.size(); realTime++ ) {
			ValueSet parameters = (ValueSet) valueParam.items.get(realTime);
			String lookupStr = ((StringValue)parameters.values.get(INDEX_ONE)).value;
			
			// Matching is exact and case-sensitive and the first matching row wins: for source "A"
			// with rows ("A","Alpha") and ("A","Other") the destination becomes "Alpha" and 0 is
			// returned.
			if ( current.compareTo(lookupStr) == 0 ) {
				String replacement = ((StringValue)parameters.values.get(INDEX_TWO)).value;
				lookupTarget.setValue(replacement);
				
				return 0;
			}
		}
		
		// With no match, including an empty table, the default is written and 1 is returned, so a
		// caller can tell a default from a real mapping.
		lookupTarget.setValue(defaultValue);
 		
		return 1;
	}
	

	@Override
	public EcuTask create(int sourceId, int lineNo, EcuDataHandler states, ScratchPad stringPad, ArrayList<Object> paramList) {
		return new StringLookupInstruction(sourceId, lineNo, states, stringPad, paramList);
	}

	@Override
	public String getDescription() {
		return "InstStringLookup";
	}
}
