package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * One operand of an option type: the input text it matches and the option value it then sets
 * (the catalog index of its description, and its display text).
 */
public class DecodeOperand {
	public String label;
	public int code;
	public String name;

	/**
	 * Both chosen entries must be string values or the casts throw. code takes the value's index
	 * and name takes its text.
	 */
	public DecodeOperand(ValueSet set, int labelIndex, int valueIndex) {
		label = ((StringValue) set.values.get(labelIndex)).value;
		StringValue option = (StringValue) set.values.get(valueIndex);
		code = option.index;
		name = option.value;
	}
}
