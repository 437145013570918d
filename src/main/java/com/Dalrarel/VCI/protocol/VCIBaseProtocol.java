package com.Dalrarel.VCI.protocol;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.DownloadRequest;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;
import java.util.Hashtable;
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
	/** The keep-alive request, sent while the protocol idles; null for none. */
	public Packet keepAliveCmd = null;
	/** Requests sent since configure. */
	public int sendCount = 0;
	/** Bytes a reply carries beyond its payload. */
	public int extraBytes = 0;
	public int multiRespMode = 0;
	/** Frames a multi-frame reply may take, the offset of the data in a reply and of its length byte. */
	public int frameCount = 0;
	public int dataOffset = 0;
	public int lengthOffset = 0;
	/** A byte the protocol writes into its idle request; -1 for none. */
	public int unusedDelay = -1;
	public int maxWait = 0;
	public int extendedMode = 0;
	public int controlMode = 0;
	public int maxBatch = 0;
	public int stopOnError = 0;
	public int sleepMs = 0;
	public int responseRetries = 0;
	public int moduleIndex = 0;
	public int fastTimeout = 0;
	/** The PID definitions of the session by table (0 read, 2 write, 7 freeze frame, ...) and key. */
	public ArrayList<Hashtable<Object, PidDefinition>> pidTables = new ArrayList<Hashtable<Object, PidDefinition>>();
	protected ReentrantLock sendLock = new ReentrantLock(true);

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
		if (this.channel == null)
			this.channel = new LogWriter();
	}

	/** The code prefixed to a fault address when its name is made (FrameUtils.setAddressName). */
	public int protocolSubnibble = 0;

	/** Above 0 when fault codes of this protocol are named by their address (P0..U3), else by value. */
	public int getProtocolNibble()
	{
		return 0;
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
		initRequestBuffers();
		return onPostConfig(request);
	}

	/** Builds one request packet for each request template. */
	protected int initRequestBuffers()
	{
		if ((this.requestTemplates != null) && (this.requests.length < this.requestTemplates.length))
		{
			this.requests = new Packet[this.requestTemplates.length];
			for (int i = 0; i < this.requests.length; i++)
			{
				this.requests[i] = new Packet();
				this.requests[i].request = new MessageBuffer(this.requestTemplates[i], this.requestLengths != null ? this.requestLengths[i] : this.requestTemplates[i].length);
			}
		}
		return 0;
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

	protected void writeFrame(MessageBuffer message, int config)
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

	/** Sends the request of a packet and returns its result, 0 for a good reply. */
	public int sendRequest(Packet packet)
	{
		this.sendCount++;
		preProcess(packet);
		processRequest(packet);
		if (packet.result == 0)
			postProcess(packet);
		return packet.result;
	}

	public int sendCommand(Packet packet)
	{
		return sendRequest(packet);
	}

	/** Sends a request after a failed one as often as responseRetries allows. */
	public int sendWithRetry(Request request)
	{
		return 0;
	}

	/**
	 * Runs a diagnostic command (read or clear codes, self test): the packet selectBufferFor picks
	 * is sent, its reply handed to onCommandResult, a failure to onCommandFailure, and the outcome
	 * to finishCommand.
	 */
	public int sendCommand(CodeBuffer codes)
	{
		Packet packet = selectBufferFor(codes);
		if (packet == null)
			return finishCommand(1, codes);
		int result = sendRequest(packet);
		result = (result == 0) ? onCommandResult(packet, codes) : onCommandFailure(packet, codes);
		return finishCommand(result, codes);
	}

	/** The request of a command; null (command not supported) unless the protocol names one. */
	protected Packet selectBufferFor(CodeBuffer codes)
	{
		return null;
	}

	protected int onCommandResult(Packet packet, CodeBuffer codes)
	{
		return 0;
	}

	protected int onCommandFailure(Packet packet, CodeBuffer codes)
	{
		return packet.result;
	}

	protected int finishCommand(int result, CodeBuffer codes)
	{
		return result;
	}

	public int runSelfTest(CodeBuffer codes)
	{
		return sendCommand(codes);
	}

	protected int preProcess(Packet packet)
	{
		return 0;
	}

	protected int postProcess(Packet packet)
	{
		return 0;
	}

	public int setSetting(int setting, int value)
	{
		return 0;
	}

	public int onResponseFrame(FaultCode code, ResultCollector collector, int index, ScratchPad pad)
	{
		return 0;
	}

	protected void applyPidFlags(ConversionItem item)
	{
	}

	public boolean acceptsUnsolicited(MessageBuffer message)
	{
		return false;
	}

	public boolean isExpected(MessageBuffer message)
	{
		return true;
	}

	protected boolean matchesMessage(MessageBuffer request, MessageBuffer response)
	{
		return true;
	}

	protected int onPidRequest(PidDefinition pid, int mode)
	{
		return dispatchPid(pid, mode);
	}

	protected int decodeRead(MessageBuffer message)
	{
		return 0;
	}

	protected int sendBatch(int first, int count, SlotTable table, boolean fast, int mode)
	{
		return 0;
	}

	protected void onBatchDone(SlotTable table, boolean fast)
	{
	}

	protected int handleMultiRead(Bucket bucket, int mode)
	{
		return 0;
	}

	protected Packet buildResetRequest(ConversionItem item)
	{
		return null;
	}

	protected int sendWriteControl(ConversionItem item)
	{
		return 0;
	}

	protected int writeSingle(ConversionItem item)
	{
		return sendWriteControl(item);
	}

	public int startMessages()
	{
		return 0;
	}

	public int pauseProtocol()
	{
		return 0;
	}

	public int runInit()
	{
		return 0;
	}

	protected int writeDataBlock(DownloadRequest request)
	{
		return 0;
	}

	protected int sendTransfer(DownloadRequest request)
	{
		return writeDataBlock(request);
	}

	protected int onBufferCheck(DownloadRequest request)
	{
		return 0;
	}

	public int applyHardwareSettings(ReadRequest request)
	{
		return 0;
	}

	protected int fillResponse(ReadRequest request, Packet packet)
	{
		return 0;
	}

	public int getFlagStatus()
	{
		return 0;
	}

	public int getStatus(int index)
	{
		return 0;
	}

	public boolean supportsPolling()
	{
		return false;
	}

	public void onPidChanged(ConversionItem item)
	{
	}

	protected void onReadComplete(Bucket bucket)
	{
	}

	protected Packet selectPacket(PidDefinition pid)
	{
		return null;
	}

	protected void setHeader(MessageBuffer message, int config)
	{
	}

	/** Writes a control PID: applyMapping sets its values on the module. */
	protected int processControl(PidDefinition pid, int mode)
	{
		return applyMapping(pid);
	}

	protected int applyControls(PidDefinition pid)
	{
		return applyMapping(pid);
	}

	public int configureProtocol(ArrayValue settings)
	{
		return 0;
	}

	public int configureModule(ArrayValue settings)
	{
		return 0;
	}

	public int shutdown()
	{
		return close();
	}

	public int close()
	{
		this.hwChannel = null;
		return 0;
	}

	public int pause()
	{
		return pauseProtocol();
	}

	public void runFastCycle()
	{
	}

	public void runSlowCycle()
	{
	}

	public void runDefaultCycle()
	{
	}
}
