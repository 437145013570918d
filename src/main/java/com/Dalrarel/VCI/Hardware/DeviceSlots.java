package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.core.StringParameter;

/** The string parameters that receive the hardware information of each hardware type (only type 0). */
public class DeviceSlots
{
	public StringParameter[] devices = new StringParameter[1];
}
