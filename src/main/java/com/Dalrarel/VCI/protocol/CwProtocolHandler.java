package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * The protocol of type 0x1a in ServiceFactory: requests and replies are raw data frames.
 */
public class CwProtocolHandler extends RawDataProtocol
{
	/**
	 * Nothing is opened here; configure opens the channel with the session's protocol id.
	 */
	public CwProtocolHandler(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
