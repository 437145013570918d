package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * The protocol of types 0x33 and 0x34 in ServiceFactory: requests and replies are raw data frames.
 */
public class ModeProtocol extends RawDataProtocol
{
	/**
	 * Nothing is opened here; configure opens the channel with the session's protocol id.
	 */
	public ModeProtocol(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
