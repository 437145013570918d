package com.Dalrarel.VATFunctions.mapping;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * Maps an ECU name to its ECU id through the catalog's ECUIDMapping table. The table is
 * read as a value set whose first child is an array of entries, each a value set holding the
 * name and then the id, the same shape as the module lists beside it.
 */
public class ECUIDMapping
{
	public ScratchPad context;
	public EcuDataHandler table;

	/**
	 * Returns the id of the first entry with that name, or null when there is no table or no entry.
	 */
	public String mapToEcuId(String name)
	{
		// A missing table, or one of another shape, gives null instead of a cast exception.
		if (!(table instanceof ValueSet) || ((ValueSet) table).values.isEmpty()
				|| !(((ValueSet) table).values.get(0) instanceof ArrayValue))
		{
			return null;
		}
		ArrayValue entries = (ArrayValue) ((ValueSet) table).values.get(0);
		for (int i = 0; i < entries.items.size(); i++)
		{
			// Entries are cast without checks. The comparison is case-sensitive, and a null name
			// matches nothing, so null is returned.
			ValueSet entry = (ValueSet) entries.items.get(i);
			if (((StringValue) entry.values.get(0)).value.equals(name))
			{
				return ((StringValue) entry.values.get(1)).value;
			}
		}
		return null;
	}
}
