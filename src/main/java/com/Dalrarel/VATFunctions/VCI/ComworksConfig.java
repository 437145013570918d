package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * An alternative source of a module mapping: field 0 its key (serial number), field 1 the pattern
 * the module's code is matched against.
 */
public class ComworksConfig
{
	public String serialNumber;
	public String regFilePath;

	public ComworksConfig(ValueSet item)
	{
		// The item needs string values at indexes 0 and 1. Any other type fails the cast.
		serialNumber = ((StringValue)item.values.get(0)).value;
		regFilePath = ((StringValue)item.values.get(1)).value;
	}
}
