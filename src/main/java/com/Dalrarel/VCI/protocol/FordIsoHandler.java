package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * The protocol of types 0x13, 0x16 and 0x1b in ServiceFactory: requests and replies are raw data frames.
 */
public class FordIsoHandler extends RawDataProtocol
{
	/**
	 * Nothing is opened here; configure opens the channel with the session's protocol id.
	 */
	public FordIsoHandler(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
