package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.MessageBuffer;

/**
 * Runs beside a console transfer of AzureVcuLegacySession: hands each message the session's
 * channel receives to the console program, in the "CAN: id S|X length bytes" lines that
 * parseLine reads, until undoEnabled is set.
 */
class ProjectContext extends Thread
{
	private final AzureVcuLegacySession session;
	/**
	 * Volatile so that the loop sees a stop request set from another thread.
	 */
	public volatile boolean undoEnabled = false;

	ProjectContext(AzureVcuLegacySession session)
	{
		this.session = session;
	}

	@Override
	public void run()
	{
		while (!this.undoEnabled)
		{
			// A missing channel or console writer does not end the loop; it waits 10 ms and polls
			// again.
			MessageBuffer message = (this.session.hwChannel != null) ? this.session.hwChannel.takeMessage() : null;
			if ((message == null) || (this.session.consoleWriter == null))
			{
				this.session.waiter.awaitTimeout(10);
				continue;
			}
			// An offset with bit 0x4 set prints X, otherwise S. The id and bytes are unpadded hex
			// and the length is decimal: id 0x7E8 with bytes 41 0C 1A prints "CAN: 7e8 S 3 41 c
			// 1a".
			StringBuilder line = new StringBuilder("CAN: " + Integer.toHexString(message.header) + (((message.offset & 4) != 0) ? " X " : " S ") + message.length);
			for (int i = 0; i < message.length; i++)
				line.append(' ').append(Integer.toHexString(message.chars[i] & 0xff));
			this.session.consoleWriter.println(line);
		}
	}
}
