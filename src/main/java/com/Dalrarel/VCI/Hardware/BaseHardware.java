package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.ScratchPad;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Base of the hardware classes made by HardwareFactory: the open channels, writing and
 * transmitting, the reader thread and the selected board. A call the hardware does not support
 * answers 1 (or nothing).
 */
public class BaseHardware extends Frame2 implements Runnable
{
	/** The board chosen earlier for the real interface device, -1 for none. */
	public static int selectedBoard = -1;

	/** State of the device as the hardware last saw it. */
	public static class Device
	{
		public int state = 0;
		public int lastStatus = 0;
		public int lastValue = 0;
		public int flashProgress = 0;
		public long timestamp = 0;
	}

	public int hardwareIndex;
	public int subIndex;
	public int product;
	/** 0 when the hardware needs a pause between block reads (AzureVcuSession). */
	public int syncMode = 0;
	/** Bit 1: active (initialize until stop); the hardware classes set bit 4 when made. */
	protected int stateFlags = 0;
	protected int pendingResult = 0;
	protected int lastError = 0;
	protected long pollInterval = 100;
	protected long queueCapacity = 100;
	/** Set to end the reader thread. */
	protected volatile boolean running = false;
	protected WaitLock workSignal = new WaitLock();
	protected ArrayList<Channel> channels = new ArrayList<Channel>();
	public Device hardwareDevice = new Device();
	/** The boards opened for the channels; a channel's board type comes from protocolToBoard by (channel << 16 | protocol id), its device protocol id from boardIndexMap by board type. */
	protected ArrayList<Board> boards = new ArrayList<Board>();
	protected Hashtable<Integer, Integer> protocolToBoard = new Hashtable<Integer, Integer>();
	protected Hashtable<Integer, Integer> boardIndexMap = new Hashtable<Integer, Integer>();
	private Thread worker = null;

	public BaseHardware()
	{
	}

	public BaseHardware(int hardwareIndex, int subIndex, int product, ScratchPad scratchPad)
	{
		super(scratchPad);
		this.hardwareIndex = hardwareIndex;
		this.subIndex = subIndex;
		this.product = product;
		this.channel = new LogWriter();
	}

	/** Starts the reader thread. */
	public void start()
	{
		// A second call keeps the thread already started and makes no new one.
		if (this.worker != null)
			return;
		// The thread carries the hardware name, so each subclass's reader thread shows by its own
		// name.
		this.worker = new Thread(this, getHardwareName());
		// A daemon thread, so the reader never keeps the program running on its own.
		this.worker.setDaemon(true);
		this.worker.start();
	}

	public void run()
	{
		// The loop only waits. It wakes every pollInterval ms (100 by default) or on workSignal,
		// and ends once running is set.
		while (!this.running)
			this.workSignal.awaitTimeout(this.pollInterval);
	}

	/** Makes the hardware active: the reader thread then serves the channels. */
	public int initialize()
	{
		this.stateFlags |= 1;
		onInitialized();
		// Wakes the reader thread at once rather than after up to pollInterval ms.
		this.workSignal.wakeUp();
		return 0;
	}

	/** Ends the activity begun by initialize; the channels are closed. */
	public int stop()
	{
		// Clears the active bit before onStopping and stopWorker run, so subclasses see the
		// hardware as already inactive.
		this.stateFlags &= ~1;
		onStopping();
		stopWorker();
		for (int i = 0; i < this.boards.size(); i++)
		{
			closeBoard(this.boards.get(i));
			// Boards stay in the list with no channels. openChannel connects such a board again
			// when it is next asked for.
			this.boards.get(i).channels.clear();
		}
		// Channels are listed both on their board and here, so both lists are cleared.
		this.channels.clear();
		return 0;
	}

	public void reset()
	{
	}

	/** A fresh buffer for a received message. */
	protected MessageBuffer nextMessage()
	{
		return new MessageBuffer();
	}

	public void closeLog()
	{
		// The no-argument constructor sets no log writer here.
		if (this.channel != null)
			this.channel.closeFile();
	}

	public String getHardwareName()
	{
		return "Base Hardware Class";
	}

	public String getDescription()
	{
		return getHardwareName();
	}

	public int getStatus()
	{
		return this.lastError;
	}

	public long getTime()
	{
		// Falls back to the system clock when no identity is set.
		return this.identity != null ? this.identity.getNowMillis() : System.currentTimeMillis();
	}

	protected void onInitialized()
	{
	}

	protected void onStopping()
	{
	}

	protected void stopWorker()
	{
	}

	/** Opens a channel on the board of the protocol, connecting the board first when it is new. */
	public Channel openChannel(int type, int val)
	{
		// The key is the channel value above bit 16 and the protocol id below. For example, val 1
		// and type 6 give 0x10006. type must fit in 16 bits, or it runs into val's bits.
		Integer boardType = this.protocolToBoard.get(Integer.valueOf((val << 16) | type));
		// Null when the protocol has no board type, or the board type has no device protocol id.
		if ((boardType == null) || (this.boardIndexMap.get(boardType) == null))
			return null;
		Board board = null;
		// Takes the first board of the type, so the hardware keeps at most one board per type.
		for (int i = 0; (board == null) && (i < this.boards.size()); i++)
			if (this.boards.get(i).boardType == boardType.intValue())
				board = this.boards.get(i);
		// A board without channels was released by stop and is connected again (initBoard may reuse its connection).
		if ((board == null) || board.channels.isEmpty())
		{
			if (board == null)
				board = new Board(boardType.intValue(), this.boardIndexMap.get(boardType).intValue());
			// On a failed connect no channel is made, and a new board is not kept.
			if (initBoard(board) != 0)
				return null;
			// The contains check keeps a reconnected board from being listed twice.
			if (!this.boards.contains(board))
				this.boards.add(board);
		}
		// The channel starts without an interceptor; the caller sets it.
		Channel channel = new Channel(type, null);
		channel.board = board;
		board.channels.add(channel);
		this.channels.add(channel);
		return channel;
	}

	/** Connects a new board on the device; 0 when connected. */
	protected int initBoard(Board board)
	{
		// The base hardware connects every board at once.
		return 0;
	}

	/** Releases a board when the hardware stops. */
	protected void closeBoard(Board board)
	{
	}

	/** Hands the device information to the string parameters of the slots. */
	public int configure(DeviceSlots slots)
	{
		return 0;
	}

	public int connect()
	{
		return 0;
	}

	public void setFlags(boolean force, boolean silent)
	{
	}

	public int writeBuffer(Channel channel, MessageBuffer message)
	{
		return 1;
	}

	/** Starts a receive filter of the channel on the device; 0 when started. */
	public int addMessage(Channel channel, Message filter)
	{
		return 0;
	}

	/** Stops a receive filter of the channel on the device; 0 when stopped. */
	public int removeMessage(Channel channel, Message filter)
	{
		return 0;
	}

	public int transmit(int initType, Channel channel, int moduleId, int[] initMessage, String moduleName)
	{
		return 0;
	}

	public int applyOption(Channel channel, int type, int val)
	{
		return 0;
	}

	public int setChannelOption(Channel channel, int parameter, int value)
	{
		return 1;
	}

	public int sendCommand(ConversionItem item)
	{
		// Answers 575 here rather than the 1 the other unsupported calls give.
		return 575;
	}

	public int setParameter(int id, String name, double value, String valueText)
	{
		return 1;
	}

	public double getParameter(int id, String name)
	{
		return 0.0d;
	}

	public String queryText(int parameter, String request, String defaultText)
	{
		return defaultText;
	}

	public int loadSettings(String vendor)
	{
		return 0;
	}

	public int exchange(int deviceId, int command, int type, char[] request, char[] response)
	{
		return 1;
	}

	public int writeString(int deviceId, int mode, String path)
	{
		return 1;
	}

	public int writeBytes(int deviceId, int mode, ByteBuffer data)
	{
		return 1;
	}

	public int apply(int pin, int voltage)
	{
		return 1;
	}

	public int setArguments(String[] radios)
	{
		return 1;
	}

	public int setMode(boolean enable, int timeout)
	{
		return 1;
	}

	public int getCapabilities()
	{
		return 1;
	}

	public int stopScan()
	{
		return 1;
	}

	public int readList(boolean paired, String filter, int mode, ArrayList<String> names, ArrayList<String> addresses)
	{
		return 1;
	}

	public int openDevice(String address)
	{
		return 1;
	}

	public int writeProperty(int mode, String address)
	{
		return 1;
	}

	public int selectDevice(String address)
	{
		return 1;
	}

	public int getInfo(String address, int[] result)
	{
		return 1;
	}

	public int setConfig(int mode, String address)
	{
		return 1;
	}

	public int findDevice(String address)
	{
		return 1;
	}

	public int unpairDevice(String address)
	{
		return 1;
	}
}
