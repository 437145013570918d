package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.Hashtable;

/**
 * One option type of a generic decode: its name, the part of the decoder input that selects the
 * value (input string, start, length) and the operands keyed by the text that part must hold.
 */
public class OptionTypeInfo {
	public String name;
	public int code;
	public int typeCode;
	public int flagsValue;
	public int lengthValue;
	public Hashtable<String, DecodeOperand> entries = new Hashtable<String, DecodeOperand>();

	/**
	 * Each index picks the entry of set that holds that field. The name entry must be a
	 * StringValue and the other three must be IntValues.
	 */
	public OptionTypeInfo(Catalog names, ValueSet set, int nameIndex, int inputIndex, int startIndex, int lengthIndex) {
		StringValue typeName = (StringValue) set.values.get(nameIndex);
		// code keeps the catalog index of the name, and name keeps its resolved text.
		code = typeName.index;
		name = names.getName(typeName.index);
		typeCode = ((IntValue) set.values.get(inputIndex)).value;
		flagsValue = ((IntValue) set.values.get(startIndex)).value;
		lengthValue = ((IntValue) set.values.get(lengthIndex)).value;
	}
}
