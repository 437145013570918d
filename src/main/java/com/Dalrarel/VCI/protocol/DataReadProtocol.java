package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * The protocol of type 0x28 in ServiceFactory: requests and replies are raw data frames.
 */
public class DataReadProtocol extends RawDataProtocol
{
	/**
	 * Construction sets fields only; initHardware opens the channel during configure.
	 */
	public DataReadProtocol(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
