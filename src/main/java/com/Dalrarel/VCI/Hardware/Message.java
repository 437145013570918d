package com.Dalrarel.VCI.Hardware;

/**
 * A receive filter a protocol puts on its hardware channel: messages whose identifier matches
 * value in the bits of the mask (channel) pass; extra is the flow-control identifier (0 for none).
 * HardwareCW starts it on the device and keeps the device's filter id in repeat.
 */
public class Message
{
	public int value;
	/**
	 * Named channel, but it holds the mask given to the constructor.
	 */
	public int channel;
	public int extra;
	public int[] ids;
	public boolean pass;
	/**
	 * Stays 0 until HardwareCW stores the device's filter id.
	 */
	public int repeat = 0;

	public Message(int value, int mask, int extra, int[] ids, boolean pass)
	{
		this.value = value;
		this.channel = mask;
		this.extra = extra;
		this.ids = ids;
		this.pass = pass;
	}
}
