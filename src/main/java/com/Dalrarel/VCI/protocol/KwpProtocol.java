package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * The protocol of type 0x1f in ServiceFactory: requests and replies are raw data frames.
 */
public class KwpProtocol extends RawDataProtocol
{
	/**
	 * Construction sets fields only; initHardware opens the channel during configure.
	 */
	public KwpProtocol(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
