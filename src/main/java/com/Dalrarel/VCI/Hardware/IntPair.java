package com.Dalrarel.VCI.Hardware;

/** A board option: a device configuration parameter and its value. */
public class IntPair
{
	/**
	 * Used in Board.options: first is the parameter id, second its value.
	 */
	public int first;
	public int second;

	public IntPair(int first, int second)
	{
		this.first = first;
		this.second = second;
	}
}
