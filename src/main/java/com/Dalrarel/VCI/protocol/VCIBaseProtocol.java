package com.Dalrarel.VCI.protocol;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.WaitLock;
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
import com.Dalrarel.VCI.request.TextTarget;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;
import java.util.BitSet;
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
	/** The key bytes the hardware returns on connect: [0] their count, then the bytes. */
	public int[] keyBytes = new int[8];
	/** The reply byte that numbers the frames of a text read in parts; 0 for none. */
	public int sequenceIndex = 0;
	/** The reply byte that tells which module answered; compared with the request by the protocols. */
	public int flagIndex = 0;
	/** Milliseconds a text read in parts waits for its next frame. */
	public int timeoutMs = 0;
	/** Ids the protocol listens to beside the module's own (0 for none): A answers the module's requests. */
	public int extraIdA = 0;
	public int extraIdB = 0;
	public int keepAliveMode = 0;
	/** First frame of a freeze frame range (the last is extraBytes), and its order (0 ascending). */
	public int rangeStart = 0;
	public int descending = 0;
	public int modeFlag = 0;
	public int frameMode = 0;
	public int subMode = 0;
	public int scrollModel = 0;
	public int pendingState = 0;
	public int[] lockedSide = new int[2];
	/** Milliseconds the connect and a read of the module may take. */
	public int initTimeoutMs = 0;
	public int readTimeoutMs = 0;
	public int stage = 0;
	public int enableMask = 0;
	public boolean mainPanel = false;
	/** Where the protocol waits between polls. */
	public WaitLock waiter = new WaitLock();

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
		for (int table = 0; table < 32; table++)
			this.pidTables.add(new Hashtable<Object, PidDefinition>());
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
		initHardware();
		initRequestBuffers();
		openLogs();
		return onPostConfig(request);
	}

	/** Configures the protocol for module id unless its channel is open already; 0 when open. */
	protected int ensureStarted(int id)
	{
		if (this.hwChannel != null)
			return 0;
		return configure(new Request(id));
	}

	/** Opens the hardware channel of this protocol; 0 when it is open. */
	protected int initHardware()
	{
		if ((this.hwChannel == null) && (this.hardware != null))
		{
			this.hwChannel = this.hardware.openChannel(this.protocolId, this.channelNo);
			if (this.hwChannel != null)
			{
				this.hwChannel.interceptor = this;
				configureChannel(this.hwChannel);
			}
		}
		return (this.hwChannel != null) ? 0 : 1;
	}

	/** Sets the options of the hardware channel when it is opened. */
	protected void configureChannel(Channel channel)
	{
	}

	/** Checks a PID joining the protocol's reads (0 when accepted) and one leaving them. */
	protected int onDescriptorAdd(PidDefinition pid)
	{
		return 0;
	}

	protected int onDescriptorRemove(PidDefinition pid)
	{
		return 0;
	}

	/** Reads the PIDs of a bucket in one request; 0 when read. */
	protected int readMultiPids(Bucket bucket)
	{
		return 0;
	}

	/** Sends packet asking for the PIDs of a bucket: each PID id in idBytes bytes after the request. */
	protected int sendMultiRead(Bucket bucket, Packet packet, int idBytes)
	{
		for (int j = 0; j < bucket.items.size(); j++)
		{
			packet.request.length += idBytes;
			FrameUtils.writeIntBytes(idBytes, packet.request.length - idBytes, packet.request.chars, bucket.items.get(j).item.primary.params[0]);
		}
		processRequest(packet);
		return packet.result;
	}

	/** True when request index of this protocol has a template to send. */
	protected boolean hasBuffer(int index)
	{
		return (this.requests != null) && (index < this.requests.length) && (this.requests[index] != null)
				&& (this.requests[index].request != null) && (this.requests[index].request.length > 0);
	}

	/** Holds the channel for a security exchange, so no other request of this protocol comes between seed and key. */
	public void startCapture()
	{
		lockSend();
	}

	public void stopCapture()
	{
		unlockSend();
	}

	/**
	 * Asks the module for the seed of security level offsets[0] (service 0x27) and keeps it in
	 * target.seed, seedSize its byte count; 0 when the module answered.
	 */
	public int requestSeed(TextTarget target)
	{
		Packet packet = securityRequest(target.offsets[0]);
		int result = sendRequest(packet);
		if (result != 0)
			return result;
		int start = this.payloadStart + 2;
		target.seedSize = Math.max(0, Math.min(4, packet.response.length - start));
		target.seed = 0;
		for (int i = 0; i < target.seedSize; i++)
			target.seed = (target.seed << 8) | packet.response.chars[start + i];
		return 0;
	}

	/** Sends target.key (seedSize bytes) for the level after the seed's; 0 when the module accepted it. */
	public int sendKey(TextTarget target)
	{
		Packet packet = securityRequest(target.offsets[0] + 1);
		for (int i = target.seedSize - 1; i >= 0; i--)
			packet.request.append((char) ((target.key >> (8 * i)) & 0xFF));
		return sendRequest(packet);
	}

	/** A service 0x27 request for level, with the header of the protocol's first request. */
	private Packet securityRequest(int level)
	{
		Packet packet = new Packet();
		MessageBuffer header = ((this.requests.length > 0) && (this.requests[0].request != null)) ? this.requests[0].request : new MessageBuffer(4100);
		packet.request = new MessageBuffer(4100, Math.min(this.headerStart, header.length), header.chars, header.header);
		packet.request.append((char) 0x27);
		packet.request.append((char) level);
		return packet;
	}

	/** Sorts the PIDs of the session into the groups read together; none by default. */
	protected void rebuildTiers()
	{
	}

	/** The packet a reply to another module's request is taken in; none by default. */
	protected Packet getAltResponsePacket()
	{
		return null;
	}

	/** Readies request index of a command before it is sent. */
	protected void prepareCommand(int index)
	{
	}

	/** Opens the protocol's log in the logs folder when config 5 (message logs) is set; config 50 appends. */
	protected void openLogs()
	{
		if ((this.globalSettings != null) && (this.pathNames != null) && (this.globalSettings.getConfigValue(5) > 0) && !this.channel.isOpen())
			this.channel.openFile(this.pathNames.getDirectoryPath(6) + getProtocolName() + ".log", this.globalSettings.getConfigValue(50) > 0);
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

	/** 0 when this protocol can stream the item, else 1 (ModuleRegistry's streaming check). */
	public int checkStreaming(ConversionItem item)
	{
		return supportsControl(item) ? 0 : 1;
	}

	public int dispatchPid(PidDefinition pid, int mode)
	{
		return 0;
	}

	public String pidKey(ConversionItem item)
	{
		return String.valueOf(item.params[0]);
	}

	/**
	 * Sends the request of a PID and hands each of its values in the reply to emitValue; the values
	 * start skip bytes after the payload start.
	 */
	protected int handleOutput(Packet packet, PidDefinition pid, int skip, int mode)
	{
		int result = sendRequest(packet);
		if (result != 0)
			return result;
		for (int i = 0; i < pid.pids.size(); i++)
			emitValue(packet.response, pid.pids.get(i), this.payloadStart + skip, null, packet.response.timestamp);
		return 0;
	}

	/** As handleOutput; withId: the reply repeats the PID id before the values. */
	protected int sendPidRequest(Packet packet, PidDefinition pid, int mode, boolean withId)
	{
		return handleOutput(packet, pid, withId ? 1 : 0, mode);
	}

	/**
	 * Decodes the value of a PID from a message (params[5] its position after offset, params[1]
	 * its byte count, params[2] its format) into the collector, or onto the PID when none is given.
	 */
	protected void emitValue(MessageBuffer message, ConversionItem item, int offset, ResultCollector collector, long time)
	{
		if ((message == null) || (offset + item.params[5] + item.params[1] > message.length))
			return;
		double value = FrameUtils.decodeNumber(item.params[1], offset + item.params[5], message.chars, item.params[2]);
		if (collector != null)
			collector.addNewObject(item, value, time, message.chars);
		else
			item.setValue(time, value);
	}

	/** The letters and digits of a reply from n bytes after its payload start (a text read in parts). */
	protected String extractAlnum(int n, MessageBuffer message)
	{
		StringBuilder text = new StringBuilder();
		for (int i = this.payloadStart + n; i < message.length; i++)
			if (Character.isLetterOrDigit(message.chars[i]))
				text.append(message.chars[i]);
		return text.toString();
	}

	/** The positions of the frame number in a multi-frame reply and of the bytes a reply repeats from its request (-1 none). */
	public int[] frameIndices = null;
	public int[] compareIndices = null;

	protected void setFrameIndices(int[] indices)
	{
		this.frameIndices = indices;
	}

	protected void setCompareIndices(int[] indices)
	{
		this.compareIndices = indices;
	}

	/** The state machine the starting instruction runs in, and the pads its PID names resolve in (set when communication starts). */
	public com.Dalrarel.core.StateMachine stateMachine = null;
	public ScratchPad paramTable = null, stringTable = null;

	public void setScratchPads(ScratchPad params, ScratchPad strings, ScratchPad global)
	{
		this.paramTable = params;
		this.stringTable = strings;
		this.scratchPad = global;
	}

	/** Resolves a name in a PID expression as a global parameter: 0 when found, else 502. */
	public int readPidValue(String name, ArrayList<Double> args, BoolValue result, EvalContext context)
	{
		ParameterValue value = ParameterValue.find(name, null, null, this.scratchPad);
		if (value == null)
			return 502;
		result.value = value.getValue();
		return 0;
	}

	protected int applyMapping(PidDefinition pid)
	{
		return 0;
	}

	/** The result code (value) a protocol reports for a failure code, by that code; none unless set. */
	public Hashtable<Integer, NamedValue> resultCodes = new Hashtable<Integer, NamedValue>();

	protected NamedValue findResult(int code)
	{
		return this.resultCodes.get(code);
	}

	/** The result of a packet, a failure replaced by its entry in resultCodes. */
	protected int resultFor(Packet packet)
	{
		NamedValue entry = (packet.result != 0) ? findResult(packet.result) : null;
		return (entry != null) ? entry.value : packet.result;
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
	 * is sent, its reply handed to onCommandResult (to onCommandFailure, the freeze frame reply,
	 * for a freeze frame read, mode 6), and the outcome to finishCommand.
	 */
	public int sendCommand(CodeBuffer codes)
	{
		Packet packet = selectBufferFor(codes);
		if (packet == null)
			return finishCommand(1, codes);
		int result = sendRequest(packet);
		if (result == 0)
			result = (codes.mode == 6) ? onCommandFailure(packet, codes) : onCommandResult(packet, codes);
		return finishCommand(result, codes);
	}

	/**
	 * Reads the fault codes of a reply into codes: two bytes each after the service byte, or with
	 * wide three bytes and a status byte after service and sub-function; a negative reply (0x7F)
	 * gives its reason code.
	 */
	protected int parseCodes(boolean wide, Packet packet, CodeBuffer codes)
	{
		MessageBuffer reply = packet.response;
		if ((reply.chars[this.payloadStart] == 0x7F) && (reply.length > this.payloadStart + 2))
			return (reply.chars[this.payloadStart + 2] != 0) ? reply.chars[this.payloadStart + 2] : 1;
		int step = wide ? 4 : 2;
		for (int c = this.payloadStart + (wide ? 2 : 1); c + step <= reply.length; c += step)
		{
			int code = wide ? ((reply.chars[c] << 16) | (reply.chars[c + 1] << 8) | reply.chars[c + 2]) : ((reply.chars[c] << 8) | reply.chars[c + 1]);
			if (code != 0)
				codes.values.add(new FaultCode(code, wide ? reply.chars[c + 3] : 0, packet.request.chars[this.headerStart]));
		}
		return 0;
	}

	/** The PIDs the module answers by service: bit n for PID n, from the replies loadSupportedBits reads. */
	protected Hashtable<Integer, BitSet> supportedPids = new Hashtable<Integer, BitSet>();

	/**
	 * Reads which PIDs of the packet's service the module answers, from PID first on: the reply to
	 * PID 0x00, 0x20, ... names the next 32 PIDs by bit, the last bit telling that more follow.
	 */
	protected int loadSupportedBits(Packet packet, int first)
	{
		BitSet bits = new BitSet();
		int result = 0;
		for (int pid = first; pid < 256; pid += 32)
		{
			packet.request.chars[this.headerStart + 1] = (char) pid;
			result = sendRequest(packet);
			if (result != 0)
				break;
			for (int i = 0; (i < 32) && (this.payloadStart + 2 + i / 8 < packet.response.length); i++)
				if ((packet.response.chars[this.payloadStart + 2 + i / 8] & (0x80 >> (i % 8))) != 0)
					bits.set(pid + 1 + i);
			if (!bits.get(pid + 32))
				break;
		}
		this.supportedPids.put((int) packet.request.chars[this.headerStart], bits);
		return result;
	}

	/** True when the module answers the PID through the packet's service, or when its PIDs were not read. */
	protected boolean isPidSupported(Packet packet, int pid)
	{
		BitSet bits = this.supportedPids.get((int) packet.request.chars[this.headerStart]);
		return (bits == null) || ((pid & 0x1F) == 0) || bits.get(pid & 0xFF);
	}

	/**
	 * Reads the fault codes of an OBD service (0x03 stored, 0x07 pending, 0x0A permanent) from the
	 * reply of packet; service 0xFF reads all three through aux.
	 */
	protected int dispatchRequest(char service, CodeBuffer codes, Packet aux, Packet packet)
	{
		if (service != 0xFF)
			return (packet.result != 0) ? packet.result : parseCodes(false, packet, codes);
		final char[] services = { 0x03, 0x07, 0x0A };
		for (int i = 0; i < services.length; i++)
		{
			aux.request.chars[this.headerStart] = services[i];
			int result = sendRequest(aux);
			if (result == 0)
				result = parseCodes(false, aux, codes);
			if (result != 0)
				return result;
		}
		return 0;
	}

	/** Reads freeze frame data for a command: sends the packet and hands its reply to onBufferCheck. */
	protected int processResponse(CodeBuffer codes, Packet packet)
	{
		int result = sendRequest(packet);
		return (result == 0) ? onBufferCheck(packet, codes) : result;
	}

	/** Takes the fault code that stored the freeze frame (service 0x02, PID 0x02) from a reply. */
	protected int onBufferCheck(Packet packet, CodeBuffer codes)
	{
		MessageBuffer reply = packet.response;
		int c = this.payloadStart + 3;
		if ((c + 1 < reply.length) && ((reply.chars[c] | reply.chars[c + 1]) != 0))
			codes.values.add(new FaultCode((reply.chars[c] << 8) | reply.chars[c + 1], 0, 0x02));
		return 0;
	}

	/**
	 * Reads the freeze frame values of a fault: each freeze frame PID (table 7) is asked through
	 * packet (service, PID, frame) and its values handed to the collector.
	 */
	protected int decodeFrameValues(FaultCode fault, ResultCollector collector, Packet packet)
	{
		if (this.pidTables.size() <= 7)
			return 0;
		for (PidDefinition pid : this.pidTables.get(7).values())
		{
			packet.request.chars[this.headerStart + 1] = (char) pid.primary.params[0];
			if (packet.request.length > this.headerStart + 2)
				packet.request.chars[this.headerStart + 2] = (char) fault.packetIndex;
			int result = sendRequest(packet);
			if (result != 0)
				return result;
			for (int i = 0; i < pid.pids.size(); i++)
				emitValue(packet.response, pid.pids.get(i), this.payloadStart + 3, collector, packet.response.timestamp);
		}
		return 0;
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

	/** A further code service after a read (CodeInstruction: 4, 7) or a clear; none unless the protocol names one. */
	public int sendService(CodeBuffer codes, int service)
	{
		return 0;
	}

	public int sendClear(CodeBuffer codes)
	{
		return 0;
	}

	/** Runs the output state control of item (OSC instructions): the protocol's write for it. */
	public int performControl(ConversionItem item)
	{
		return writeSingle(item);
	}

	/** Ends the output state control of item: sends the protocol's reset request for it, if any. */
	public int resetControl(ConversionItem item)
	{
		Packet packet = buildResetRequest(item);
		return (packet == null) ? 0 : sendRequest(packet);
	}

	/** Sends one block of a download (TransferDataInstruction). */
	public int send(DownloadRequest request)
	{
		return sendTransfer(request);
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

	/** Sends packet with the data of the download's block appended (the closing request of a transfer). */
	protected int buildTransfer(DownloadRequest request, Packet packet)
	{
		for (int i = 0; (request.view != null) && (request.view.data != null) && (i < request.view.data.length); i++)
			packet.request.append(request.view.data[i]);
		processRequest(packet);
		return packet.result;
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

	/** Applies a linked control (13 a number, 14 a string): each item's value goes to the parameter its write spec names. */
	protected int applyControls(PidDefinition pid)
	{
		for (ConversionItem item : pid.pids)
		{
			if (item.writeParam != null)
				item.writeParam.setValue(item.outputValue);
			if (item.writeStringParam != null)
				item.writeStringParam.setValue(item.pendingWrite);
		}
		return 0;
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
