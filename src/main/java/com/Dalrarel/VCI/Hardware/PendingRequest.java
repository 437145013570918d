/*
 * Request record: target Channel, message, retry and attempt counts, and a deadline.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.VCI.MessageBuffer;

class PendingRequest
{
	public Channel command;
	public MessageBuffer message;
	public int retries = 0;
	public int attempts = 0;
	public long deadline;
}
