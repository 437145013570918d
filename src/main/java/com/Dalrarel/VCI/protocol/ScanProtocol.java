package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * The protocol of type 0x21 in ServiceFactory: requests and replies are raw data frames.
 */
public class ScanProtocol extends RawDataProtocol
{
	/**
	 * Sets fields only; no channel opens until configure runs.
	 */
	public ScanProtocol(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
