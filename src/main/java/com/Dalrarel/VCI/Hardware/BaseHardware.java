package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.core.ScratchPad;

/**
 * Base of the hardware classes made by HardwareFactory: the open channels, writing and
 * transmitting, the reader thread and the selected board.
 */
public class BaseHardware extends Thread
{
	public static int selectedBoard = -1;

	public BaseHardware()
	{
	}

	public BaseHardware(int hardwareIndex, int subIndex, int product, ScratchPad scratchPad)
	{
	}
}
