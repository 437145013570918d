/*
 * Built from a five-element value set and used to match conversion items, filling a map from key
 * to pidName. Element 0 is the module type, elements 1 and 2 are strings, element 3 is a block of
 * accepted values, and element 4 lists further configurations keyed by their serialNumber.
 * matchEntries keeps the first matching item for each key and reports whether anything matched or
 * a key was hit twice.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class ModuleMatcher
{
	int moduleType;
	String partNumber;
	String serialNumber;
	ArrayValue configBlock;
	Hashtable<String, ComworksConfig> entriesByName = new Hashtable<String, ComworksConfig>();
	
	public ModuleMatcher(ValueSet mapping)
	{
		moduleType = ((IntValue)mapping.values.get(0)).value;
		partNumber = ((StringValue)mapping.values.get(1)).value;
		serialNumber = ((StringValue)mapping.values.get(2)).value;
		this.configBlock = (ArrayValue)mapping.values.get(3);
		ArrayValue altSources = (ArrayValue)mapping.values.get(4);		
		for (int i = 0; i < altSources.items.size(); i++)
		{
			ValueSet item = (ValueSet)altSources.items.get(i);
			ComworksConfig entry = new ComworksConfig(item);
			// A later configuration with the same serialNumber replaces the earlier one.
			this.entriesByName.put(entry.serialNumber, entry);
		}
	}
	
	/**
	 * Skips items whose params[2] has bit 0x00100000 set or whose params[3] is not in the config
	 * block. A match on serialNumber fills DEFAULT, and a match on a configuration's regFilePath
	 * fills that configuration's key; only the first pidName for each key is kept. The method
	 * returns 2 when nothing matched, otherwise 1 if any key matched again, otherwise 0. For
	 * example, two items matching DEFAULT return 1, and a key already present in search before the
	 * call also counts as a repeat.
	 */
	public int matchEntries(ArrayList<com.Dalrarel.VCI.block.ConversionItem> src, Hashtable<String, String> search)
	{
		int result = 0;
		boolean hasMatch = false;
		
		for (int i = 0; i < src.size(); i++)
		{
			com.Dalrarel.VCI.block.ConversionItem item = src.get(i);
			if (((item.params[2]) & 0x00100000) > 0)
			{
				continue;
			}
			if (FileUtils.isInList(item.params[3], this.configBlock) == false)
			{
				continue;
			}
			if (FileUtils.matches(item.valueSpec, this.serialNumber, this.moduleType) != false)
			{
				hasMatch = true;
				if (search.get("DEFAULT") == null)
				{
					search.put("DEFAULT", item.pidName);
				}
				else
				{
					result = 1;
				}
			}
			Enumeration<String> keys = this.entriesByName.keys();
			while (keys.hasMoreElements())
			{
				String name = keys.nextElement();
				ComworksConfig config = this.entriesByName.get(name);
				if (FileUtils.matches(item.valueSpec, config.regFilePath, this.moduleType) != false)
				{
					hasMatch = true;
					if (search.get(name) == null)
					{
						search.put(name, item.pidName);
					}
					else
					{
						result = 1;
					}
				}
			}
		}
		if (hasMatch == false)
		{
			result = 2;
		}
		return (result);
	}
}
