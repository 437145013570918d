package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.core.StringParameter;

/** The string parameters that receive the hardware information of each hardware type (only type 0). */
public class DeviceSlots
{
	/**
	 * One slot per hardware type. A slot left null makes check answer nonzero.
	 */
	public StringParameter[] devices = new StringParameter[1];

	/** Nonzero when a slot holds no hardware information (expected, when given, must also be its value). */
	public int check(String expected)
	{
		// An empty array gives 0. With expected null, only missing slots count.
		for (int i = 0; i < devices.length; i++)
			if ((devices[i] == null) || ((expected != null) && !expected.equals(devices[i].getCurrentValue())))
				return 1;
		return 0;
	}
}
