package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.core.ScratchPad;

/**
 * A protocol whose requests and replies are raw data frames, framed by the protocol itself.
 */
public class RawDataProtocol extends VCIBaseProtocol
{
	/**
	 * This form leaves pidTables empty and sets up no log writer, unlike the four-argument form.
	 */
	public RawDataProtocol()
	{
	}

	public RawDataProtocol(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(busId, channelNo, session, pad);
	}
}
