package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds three lookup tables loaded from a script value set. create hands out one shared instance
 * per scratchpad, so the tables persist between calls.
 */
public class RemapVatFunctionData extends BaseFunction implements EcuDataHandler, EcuTask
{
	public Hashtable<Integer, Integer> intEntries = new Hashtable<Integer,Integer>();
	public Hashtable<String, Integer> stringIntEntries = new Hashtable<String,Integer>();
	public Hashtable<String, String> stringEntries = new Hashtable<String,String>();
	private static final int ENTRY_EXTRA_INDEX = 2;
	private static final int ENTRY_VALUE_INDEX = 1;
	private static final int ENTRY_KEY_INDEX = 0;
	private static final int KIND_STRING_PAIRS = 2;
	private static final int KIND_STRING_INT_PAIRS = 1;
	private static final int KIND_INT_PAIRS = 0;
	private static final int SECTION_INDEX_3 = 3;
	private static final int SECTION_INDEX_2 = 2;
	private static final int SECTION_INDEX_1 = 1;
	private static final int SECTION_INDEX_0 = 0;

	public RemapVatFunctionData()
	{
		
	}
	
	public RemapVatFunctionData(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames)
	{
		super(mode, instructionPointer, source, scratchPad, functionFrames);
	}

	@Override
	public int execute(int mode, int instructionPointer, EcuDataHandler source, ScratchPad scratchPad, ArrayList<Object> functionFrames) 
	{
		ValueSet valueSet = (ValueSet) source;
	
		loadRemapTables(valueSet);
		
		return 0;
	}

	/**
	 * Rebuilds all three tables from sections 1, 2 and 3 of the value set. Each entry is a value
	 * set: element 1 is the key and element 2 the mapped value. Element 0 is not read. For
	 * duplicate keys the last entry wins.
	 */
	public void loadRemapTables(ValueSet valueSet) 
	{
		// Cleared first so that a reload replaces the earlier contents instead of merging with
		// them.
		intEntries.clear();
		stringIntEntries.clear();
		stringEntries.clear();
		// Section 1 maps an int key to an int value. A section that is not an array, or an item of
		// another type, throws ClassCastException.
		Object value = valueSet.values.get(SECTION_INDEX_1);
		ArrayValue arrayValue = (ArrayValue) value;
		for (int i = 0; i < arrayValue.items.size(); i++)
		{
			ValueSet subValueSet = (ValueSet) arrayValue.items.get(i);
			Object keyValue = subValueSet.values.get(KIND_STRING_INT_PAIRS);
			IntValue key = (IntValue) keyValue;
			Object valueValue = subValueSet.values.get(KIND_STRING_PAIRS);
			IntValue remappedValue = (IntValue) valueValue;
			intEntries.put(key.value, remappedValue.value);
		}
		// Section 2 maps a string key to an int value. Hashtable rejects a null key or value, so a
		// StringValue holding null throws here.
		value = valueSet.values.get(KIND_STRING_PAIRS);
		arrayValue = (ArrayValue) value;
		for (int i = 0; i < arrayValue.items.size(); i++)
		{
			ValueSet subValueSet = (ValueSet) arrayValue.items.get(i);
			Object keyValue = subValueSet.values.get(ENTRY_VALUE_INDEX);
			StringValue key = (StringValue) keyValue;
			Object valueValue = subValueSet.values.get(ENTRY_EXTRA_INDEX);
			IntValue remappedValue = (IntValue) valueValue;
			stringIntEntries.put(key.value, remappedValue.value);
		}
		// Section 3 maps a string key to a string value.
		value = valueSet.values.get(SECTION_INDEX_3);
		arrayValue = (ArrayValue) value;
		for (int i = 0; i < arrayValue.items.size(); i++)
		{
			ValueSet subValueSet = (ValueSet) arrayValue.items.get(i);
			Object keyValue = subValueSet.values.get(ENTRY_VALUE_INDEX);
			StringValue key = (StringValue) keyValue;
			Object valueValue = subValueSet.values.get(ENTRY_EXTRA_INDEX);
			StringValue remappedValue = (StringValue) valueValue;
			stringEntries.put(key.value, remappedValue.value);
		}
	}

	@Override
	public int getMode() 
	{
		return 175;
	}

	@Override
	public String getName() 
	{
		return getDescription();
	}

	@Override
	public String getDescription() 
	{
		return "RemapVatFunctionData";
	}

	@Override
	public EcuTask create(int mode, int instructionPointer, EcuDataHandler source, ScratchPad masterScratchpad, ArrayList<Object> functionFrames) 
	{
		// This also sets this instance's scratchPad to the scratchpad at frame 1. State 106 is
		// looked up and stored there, while a new instance is built with masterScratchpad.
		scratchPad = (ScratchPad)functionFrames.get(1);
		// a single shared instance is kept on the scratchpad
		RemapVatFunctionData setupFunction = (RemapVatFunctionData) scratchPad.getState(106);
		if(setupFunction==null)
		{
			setupFunction = new RemapVatFunctionData(mode, instructionPointer, source, masterScratchpad, functionFrames);
			scratchPad.addState(setupFunction, 106);
		}
		
		return setupFunction;
	}
}
