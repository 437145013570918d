package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.VCI.protocol.VCIBaseProtocol;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A hardware channel a protocol opens: the protocol that listens on it (interceptor), the requests
 * written to it and its queue of replies.
 */
public class Channel
{
	public int type;
	public VCIBaseProtocol interceptor;
	public int option = 0;
	public int resultCode = 0;
	public int sequence = 0;
	/** Bit 0: set by ObdIiProtocol on the channels of its ISO 15765 modules. */
	public int flags = 0;
	/** The board the channel is opened on; null on hardware without boards. */
	public Board board = null;
	public ArrayList<MessageBuffer> outgoing = new ArrayList<MessageBuffer>();
	/** The receive filters of the channel. */
	public ArrayList<Message> frames = new ArrayList<Message>();
	/**
	 * A concurrent queue, so enqueue and takeMessage can run on different threads without a lock.
	 */
	private ConcurrentLinkedQueue<MessageBuffer> replies = new ConcurrentLinkedQueue<MessageBuffer>();
	/** Woken when a reply is queued; none unless set. */
	private WaitLock waiter = null;

	public Channel(int type, VCIBaseProtocol interceptor)
	{
		this.type = type;
		this.interceptor = interceptor;
	}

	/** Queues a reply received from the hardware. */
	public void enqueue(MessageBuffer message)
	{
		// The reply is queued before the wake-up, so a woken waiter finds it.
		this.replies.add(message);
		if (this.waiter != null)
			this.waiter.wakeUp();
	}

	public void setWaiter(WaitLock waiter)
	{
		// Passing null stops the wake-ups; replies are still queued.
		this.waiter = waiter;
	}

	/** The oldest queued reply, or null when none waits. */
	public MessageBuffer takeMessage()
	{
		// Never blocks; callers wait on their WaitLock and then poll.
		return this.replies.poll();
	}
}
