package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The filter of one generic data name for InitGenericPidFilter: the row's value 0 is the generic
 * name (key), value 1 a list of filter requests, each a module group (or
 * InitGenericPidFilter.DEFAULT_KEY) and a name pattern ('*' and '?') for the item of that group.
 */
public class FormatTokens
{
	public String key;
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<String> patterns = new ArrayList<String>();

	public FormatTokens(ValueSet row)
	{
		key = ((StringValue) row.values.get(0)).value;
		ArrayValue requests = (ArrayValue) row.values.get(1);
		for (int i = 0; i < requests.items.size(); i++)
		{
			ValueSet request = (ValueSet) requests.items.get(i);
			// groups and patterns grow together, so index i of one belongs to index i of the
			// other.
			groups.add(((StringValue) request.values.get(0)).value);
			patterns.add(((StringValue) request.values.get(1)).value);
		}
	}

	/**
	 * Puts, for each module group, the name of the first item whose name matches its pattern.
	 * Returns 0 when every request found an item, 1 when some did not, 2 when none did.
	 */
	public int parse(ArrayList<ConversionItem> items, Hashtable<String, String> data)
	{
		int found = 0;
		for (int i = 0; i < patterns.size(); i++)
		{
			// Only the first item that matches, in the order of items, is taken for each pattern.
			for (int j = 0; j < items.size(); j++)
			{
				if (FileUtils.matches(items.get(j).pidName, patterns.get(i), null))
				{
					// When two requests name the same group, the later match replaces the earlier
					// one.
					data.put(groups.get(i), items.get(j).pidName);
					found++;
					break;
				}
			}
		}
		// A row with no requests also gives 2. For example, three patterns with two found gives 1.
		if (found == 0)
			return 2;
		return found < patterns.size() ? 1 : 0;
	}
}
