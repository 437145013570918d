package com.Dalrarel.VCI.protocol;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.ScratchPad;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of every protocol that ServiceFactory makes: the request of a packet is sent on the
 * protocol's hardware channel, the reply is awaited there and checked by handleResponse. The
 * protocols set their request templates, header and payload offsets in their constructors and in
 * onConfig.
 */
public class VCIBaseProtocol extends Frame2
{
	public int busId;
	public int channelNo;
	public int protocolId;
	public DiagSession session;
	public BaseHardware hardware;
	public Channel hwChannel;
	public Packet[] requests = new Packet[0];
	public char[][] requestTemplates = null;
	public int[] requestLengths = null;
	public int headerStart = 0;
	public int payloadStart = 0;
	public int lastConfig = 0;
	public int responseMode = 0;
	public long keepAliveMs = 0;
	public boolean recordTimes = false;
	/** Milliseconds a request waits for its reply. */
	public int responseTimeout = 1000;
	private ReentrantLock sendLock = new ReentrantLock(true);

	public VCIBaseProtocol()
	{
	}

	public VCIBaseProtocol(int busId, int channelNo, DiagSession session, ScratchPad pad)
	{
		super(pad);
		this.busId = busId;
		this.channelNo = channelNo;
		this.session = session;
		if (session != null)
		{
			this.protocolId = session.protocolId;
			this.hardware = session.hardware;
		}
	}

	public int getProtocolId()
	{
		return this.protocolId;
	}

	/** The protocol id the trace records instead of the board's, -1 for none. */
	public int getOverrideCode()
	{
		return -1;
	}

	protected String getProtocolName()
	{
		return "Base";
	}

	/** Opens the hardware channel of this protocol and calls onConfig and onPostConfig. */
	public int configure(Request request)
	{
		onConfig(request);
		if ((this.hwChannel == null) && (this.hardware != null))
		{
			this.hwChannel = this.hardware.openChannel(this.protocolId, this.channelNo);
			if (this.hwChannel != null)
				this.hwChannel.interceptor = this;
		}
		if ((this.requestTemplates != null) && (this.requests.length < this.requestTemplates.length))
		{
			this.requests = new Packet[this.requestTemplates.length];
			for (int i = 0; i < this.requests.length; i++)
			{
				this.requests[i] = new Packet();
				this.requests[i].request = new MessageBuffer(this.requestTemplates[i], this.requestLengths != null ? this.requestLengths[i] : this.requestTemplates[i].length);
			}
		}
		return onPostConfig(request);
	}

	protected void onConfig(Request request)
	{
	}

	protected int onPostConfig(Request request)
	{
		return 0;
	}

	public void lockSend()
	{
		this.sendLock.lock();
	}

	public void unlockSend()
	{
		this.sendLock.unlock();
	}

	/** Writes a message on the hardware channel; 0 when written. */
	public int send(MessageBuffer message)
	{
		if ((this.hardware == null) || (this.hwChannel == null))
			return 1;
		return this.hardware.writeBuffer(this.hwChannel, message);
	}

	/**
	 * Sends the request of the packet and waits for the reply that handleResponse accepts; the
	 * outcome stands in packet.result (0 for a good reply).
	 */
	public void processRequest(Packet packet)
	{
		packet.result = 1;
		packet.response = null;
		lockSend();
		try
		{
			while (this.hwChannel != null && this.hwChannel.takeMessage() != null)
				;
			if (send(packet.request) != 0)
				return;
			long deadline = System.currentTimeMillis() + (packet.timeout > 0 ? packet.timeout : this.responseTimeout);
			while (System.currentTimeMillis() < deadline)
			{
				MessageBuffer reply = this.hwChannel.takeMessage();
				if (reply == null)
				{
					Thread.sleep(2);
					continue;
				}
				packet.response = reply;
				if (handleResponse(packet) == 0)
					return;
			}
			packet.result = 2;
		}
		catch (InterruptedException e)
		{
			packet.result = 2;
		}
		finally
		{
			unlockSend();
		}
	}

	/** Checks the reply of a packet; 0 and packet.result 0 when it answers the request. */
	protected int handleResponse(Packet packet)
	{
		if ((packet.response == null) || (packet.response.length == 0))
			return 1;
		packet.result = 0;
		return 0;
	}

	protected void finishFrame(MessageBuffer message, int config)
	{
	}

	protected void onReadResult(MessageBuffer message, int config)
	{
	}

	public int getMaxFrames()
	{
		return 0;
	}

	protected boolean supportsControl(ConversionItem item)
	{
		return false;
	}

	public int dispatchPid(PidDefinition pid, int mode)
	{
		return 0;
	}

	public String pidKey(ConversionItem item)
	{
		return String.valueOf(item.params[0]);
	}

	protected int applyMapping(PidDefinition pid)
	{
		return 0;
	}
}
