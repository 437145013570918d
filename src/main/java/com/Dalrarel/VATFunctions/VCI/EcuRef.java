package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.ParameterValue;

/**
 * A parameter filled from a register of the hardware's reply: the register's type and index and
 * the parameter that takes its value.
 */
public class EcuRef
{
	public int type;
	public int index;
	/**
	 * The parameter is stored by reference, so filling it changes the caller's parameter object.
	 */
	public ParameterValue ecuData;

	public EcuRef(int type, int index, ParameterValue ecuData)
	{
		this.type = type;
		this.index = index;
		this.ecuData = ecuData;
	}
}
