/*
 * Holds an ordered list of equation checks that share one rule reference, and folds their results
 * into a single status code.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

class CheckList implements FlagValues
{
	private int flags;
	private ArrayList<OptionPairByEquation> checks;
	private StringValue ruleRef;

	/**
	 * Expects values in the order flag word, rule reference string, then an array whose ValueSet
	 * items each become one check.
	 */
	public CheckList(Catalog catalog, ValueSet dataValue )
	{
		this.flags = ((IntValue)dataValue.values.get(0)).value;
		this.ruleRef = (StringValue)dataValue.values.get(1);
		ArrayValue data = (ArrayValue)dataValue.values.get(2);
		checks = new ArrayList<OptionPairByEquation>(data.items.size());
		for(int i=0; i<data.items.size(); i++){
			checks.add(new OptionPairByEquation(catalog, (ValueSet)data.items.get(i)));
		}
	}

	/**
	 * Stops at the first check that returns zero or less: zero gives 0 and a negative value gives
	 * 471. If none stops it, including when the list is empty, the result is 1. Results 3, 0, -2
	 * return 0 after two checks.
	 */
	public int evaluateChecks(Frame2 frame, SPDecoder dataStore, ScratchPad scratch, ScratchPad scratchTwo, boolean forEcuId )
	{
		int result = 0;
		// While checks run, askUser follows FLAG_ONE; it is set back to true only on an early
		// exit, not after all checks pass.
		dataStore.askUser = (this.flags&FLAG_ONE)>0;
		for(int i=0; i<checks.size(); i++){
			if ((result = checks.get(i).evaluate(frame, dataStore, ruleRef, scratch, scratchTwo, forEcuId))<=0){
				dataStore.askUser = true;
				if (result < 0){
					return 471;
				}
				return 0;
			}
		}
		return 1;
	}
}
