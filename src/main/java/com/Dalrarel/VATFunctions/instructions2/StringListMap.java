package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Container that defines a data list rule.
 * Provides a list for a given data item.
 */
class StringListMap
{
	// Position of the KEY value in a rule.
	private static final int KEY_INDEX = 1;
	// Position of the LIST value in a rule.
	private static final int LIST_INDEX = 2;

	public String moduleName;	// Lookup name.

	// Map used to resolve the extended list.
	private Hashtable<String, ArrayList<String>> listsByKey;

	// Create a new instance.
	public StringListMap (
		String moduleName,
		ArrayValue rows)
	{
		// Prepare for use...
		this.listsByKey = new Hashtable<String, ArrayList<String>>();
		this.moduleName = moduleName;

		// Rows are added in order, so each key's list keeps its values in row order. An empty rows
		// list gives an empty map.
		for (int index=0; index < rows.items.size (); index++)
		{
			// Expand List values.
			this.addEntry ((ValueSet)rows.items.get (index));
		}
	}

	// Add a rule to this instance.
	// row: The rule as a ValueSet of the following format.
	// 		1) String KEY value.
	// 		2) String LIST value.
	// This rule adds one item to the list accessable using the KEY value.
	private void addEntry (ValueSet row)
	{
		// Index 0 of the row is never read. Duplicate keys add to one list instead of replacing
		// it.
		String key = ((StringValue)row.values.get(1)).value;
		ArrayList<String> list = this.listsByKey.get (key);
		if (list == null)
		{
			list = new ArrayList<String>();
			this.listsByKey.put (key, list);
		}
		
		list.add (((StringValue)row.values.get(2)).value);
	}

	// Get the list stored for a KEY value, or null if there is none.
	public ArrayList<String> getLists (String key)
	{
		// Returns the live list, not a copy; changes made by the caller show up in this map.
		return this.listsByKey.get (key);
	}

} // END CLASS
