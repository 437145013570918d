/*
 * Message buffer with zeroed type, channel, address, length2 and status3 fields, plus a public
 * retry count and millisecond timeout.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.VCI.MessageBuffer;

class FrameMessage extends MessageBuffer
{
	int	type			= 0;
	int	channel			= 0;
	int	address			= 0;
	int	length2			= 0;
	int	status3			= 0;

	public int	retries			= 0;
	public int	timeoutMs		= 0;


	public FrameMessage()
	{

	}

	public FrameMessage(int messageLength)
	{
		super( messageLength );
	}
}
