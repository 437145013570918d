package com.Dalrarel.VCI.Hardware;

/**
 * Receives the characters a serial or FTDI driver reads from its port.
 */
public interface CharListener
{
	/**
	 * Called by the driver with each batch of characters it reads.
	 */
	public void receiveChars(char[] data);
}
