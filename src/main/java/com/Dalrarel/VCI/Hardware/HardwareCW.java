/*
 * Connects the framework's hardware interface to a native device library through the native
 * methods declared here, and turns its calls into device opens, channel connects, message filters,
 * writes and configuration queries. The constructor loads the library, fills the board tables and
 * picks the trace writers. connect and reopen open the device or check that it still answers.
 * initBoard opens a channel for each board, addMessage starts filters on it, writeBuffer sends
 * messages, and fProcessRXMessage reads received packets and passes each one to the channel that
 * matches it. Calls such as connects, filter changes, writes and configuration queries hold the
 * fair ioLock, which also covers the shared parameter and result buffers. Trace output is written
 * under traceLock.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.VciDebugLog;
import com.Dalrarel.core.ScratchPad;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class HardwareCW extends BaseHardware
{
  /**
   * CWReadVersion fills these; configure copies only entry 0 into the device slot that slotIndexes
   * names.
   */
  protected char[][] versionBuffers = new char[1][256];
  protected int[] versionLengths = new int[1];
  /**
   * One-element array so CWOpen can hand the device id back; element 0 is the id passed to every
   * device-level call.
   */
  private int[] deviceHandle = new int[1];
  /**
   * Fair lock that keeps native device calls in sequence and guards intResult, resultLength,
   * resultBuffer and paramBuffer, which many calls reuse.
   */
  private ReentrantLock ioLock = new ReentrantLock(true);
  private ReentrantLock traceLock = new ReentrantLock(true);
  /**
   * Set only by a successful CWOpen in reopen and cleared by setFlags; apply refuses to act while
   * it is false.
   */
  private boolean deviceOpen = false;
  private static final int visibleRowCount = 0;
  private static final int selectionIndex = 1;
  /**
   * Maps a version index to an entry of DeviceSlots.devices, where -1 means no entry; configure
   * only visits index 0, which maps to slot 0.
   */
  private static final int[] slotIndexes = new int[]{0, -1, -1};
  private boolean refreshPending;
  public static final int STATE_NONE = 0;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_PAUSED = 2;
  public static final int STATE_FAULT = 3;
  // cached hardware readings, one per slot
  private MessageBuffer[] cacheBuffers = new MessageBuffer[3];
  // maximum cache age per slot; 0 keeps the reading until it is cleared
  private int[] cacheAgeLimits = new int[]{0, 1000, 0};
  /**
   * A board whose channel closeBoard left connected. The next initBoard takes it, and closeBoard
   * or setFlags disconnects it if it is still held.
   */
  private Board pendingBoard = null;
  /**
   * Output parameters of GetHardwareConfiguration, reused by every query. resultBuffer also
   * carries the value text into SetHardwareConfiguration, and paramBuffer carries the text
   * argument.
   */
  private int[] intResult = new int[1];
  private int[] resultLength = new int[1];
  private char[] resultBuffer = new char[1000];
  private char[] paramBuffer = new char[100];
  /**
   * While 0, fProcessRXMessage returns without reading. onInitialized sets it to 1; onStopping and
   * reset set it back to 0.
   */
  private int rxState = 0;
  private DebugBinaryWriter debugWriter = null;
  private BinaryFileWriter fileWriter = null;
  /**
   * Starts true and stays true until reopen succeeds; while set, writeBuffer returns 1 and the
   * receive path does not read the device.
   */
  private boolean offline = true;
  private VciDebugLog debugLog;
  // When positive, a released board stays connected so the next initBoard can reuse it.
  private static final int OPT_THIRTY = 30;
  // receive buffers of CWReadMsgsPacket, one entry per message
  private int poolIndex = 0;
  /**
   * Each array has 200 entries, matching the maxMessages of 200 passed to CWReadMsgsPacket; each
   * receive buffer holds 4100 chars.
   */
  private long[] timestamps = new long[200];
  private int[] sequenceIds = new int[200];
  private int[] bufferLengths = new int[200];
  private int[] bufferOffsets = new int[200];
  private int[] statusCodes = new int[200];
  private char[][] buffers = new char[200][4100];
  /**
   * lastStartTime is the offset added to device timestamps to reach local elapsed time,
   * lastStopTime is when that offset was last computed, and timeoutMillis is how long an offset is
   * used before it is computed again.
   */
  private long lastStartTime = 0L;
  private long lastStopTime = 0L;
  private long timeoutMillis = 10000L;

  /**
   * Takes deviceHandle; the id that later calls use is read from element 0 after a return of 0.
   */
  public native int CWOpen(int[] deviceId);

  public native int CWClose(int deviceId);

  /**
   * The channel id comes back in channelId[0], which is FrameBuffer.counter for the board, and
   * later calls read it from there.
   */
  public native int CWConnect(int deviceId, int protocolId, int flags, int baudRate, int pins, int[] channelId);

  public native int CWPerformInit(int channelId, int protocolId, int initType, int moduleId, int[] message);

  public native int CWConfigure(int channelId, int protocolId, int command, int parameter, int value);

  public native int CWConfigureJ2435DLLINterface(int mode, int value);

  public native int CWDisconnect(int channelId);

  /**
   * The id written to filterId[0] is what CWStopMsgFilter needs later.
   */
  public native int CWStartMsgFilter(int channelId, int extAddress, int responseExtAddress, int protocolId, int filterType, int mask, int flow, int pattern, int[] filterId, int flags);

  public native int CWStopMsgFilter(int channelId, int filterId);

  public native int CWWriteMsgs(int channelId, int extAddress, int protocolId, int flags, int header, int length, char[] data);

  /**
   * The return value is used as the number of filled entries in the parallel arrays.
   */
  public native int CWReadMsgsPacket(int channelId, int poolIndex, int maxMessages, long[] timestamps, int[] sequenceIds, int[] bufferLengths, int[] bufferOffsets, int[] statusCodes, char[][] buffers);

  public native int CWReadVersion(int deviceId, char[][] versions, int[] lengths);

  public native int SetHardwareConfiguration(int deviceId, int parameter, int textLength, char[] text, int value, int valueTextLength, char[] valueText);

  public native int GetHardwareConfiguration(int deviceId, int parameter, int textLength, char[] text, int[] intValue, int[] resultLength, char[] result);

  public native int CWSetVoltage(int deviceId, int pin, int voltage);

  public native int CWFlash(int deviceId, int mode, int pathLength, char[] path, int offset, int[] result);

  public native int CWFlash2(int deviceId, int mode, int length, ByteBuffer data);

  public native int CWSendHWMessage(int deviceId, int command, int type, int requestLength, char[] request, char[] response);

  public native int fDLLGetRadios(int bufferLength, char[] radios);

  public native int fDLLStartDeviceScan(boolean enable, int timeout);

  public native int fDLLStopDeviceScan();

  public native int fDLLScanStatus();

  public native int fDLLGetDeviceCount(boolean paired, int filterLength, char[] filter, int mode, int maxDevices, int maxNameLength, char[][] names, char[][] addresses, int[] count);

  public native int fDLLPairDevice(int addressLength, char[] address);

  public native int fDLLSelectDevice(int mode, int addressLength, char[] address);

  public native int fDLLIsDevicePaired(int addressLength, char[] address);

  public native int fDLLLatencyTest(int addressLength, char[] address, int[] result);

  public native int fDLLReselectDevice(int mode, int addressLength, char[] address);

  public native int fDLLPairByAddess(int addressLength, char[] address);

  @Override
  public int exchange(int deviceId, int command, int type, char[] request, char[] response)
  {
    // A null request is sent with length 0.
    return this.CWSendHWMessage(deviceId, command, type, request != null ? request.length : 0, request, response);
  }

  @Override
  public int writeString(int deviceId, int mode, String path)
  {
    // The path is passed as a char array with its length, at offset 0 and with no result array.
    return this.CWFlash(0, mode, path.length(), path.toCharArray(), 0, null);
  }

  @Override
  public int writeBytes(int deviceId, int mode, ByteBuffer data)
  {
    // The length is the buffer's capacity, so the whole buffer is sent whatever its position or
    // limit.
    return this.CWFlash2(deviceId, mode, data.capacity(), data);
  }

  /**
   * Loads no library, builds no tables and leaves the cacheBuffers entries null.
   */
  public HardwareCW()
  {
  }

  public HardwareCW(int id, int type, int index, ScratchPad scratchPad)
  {
    super(id, type, index, scratchPad);
    // The native library must be loaded here, before any native method is called.
    System.load(this.pathNames.getFilePath(35));
    // Every slot needs a MessageBuffer, because isCacheExpired reads its length on the first
    // sendCommand.
    for (int i = 0; i < 3; ++i)
      this.cacheBuffers[i] = new MessageBuffer();
    // The debug log that the debug and error event handlers append to.
    this.debugLog = (VciDebugLog) scratchPad.getState(74);
    // The entry for key 26 is written after loadCodes, so 4 replaces whatever the table gave for
    // that key.
    CodeTable.loadCodes(this.protocolToBoard);
    this.protocolToBoard.put(Integer.valueOf(26), Integer.valueOf(4));
    // Board type to number table; types 2, 3 and 7 share one value, 6 and 8 share another, and 12
    // and 19 share another.
    this.boardIndexMap.put(Integer.valueOf(0), Integer.valueOf(6));
    this.boardIndexMap.put(Integer.valueOf(1), Integer.valueOf(32775));
    this.boardIndexMap.put(Integer.valueOf(2), Integer.valueOf(32773));
    this.boardIndexMap.put(Integer.valueOf(3), Integer.valueOf(32773));
    this.boardIndexMap.put(Integer.valueOf(4), Integer.valueOf(0));
    this.boardIndexMap.put(Integer.valueOf(5), Integer.valueOf(4));
    this.boardIndexMap.put(Integer.valueOf(17), Integer.valueOf(32771));
    this.boardIndexMap.put(Integer.valueOf(6), Integer.valueOf(32770));
    this.boardIndexMap.put(Integer.valueOf(8), Integer.valueOf(32770));
    this.boardIndexMap.put(Integer.valueOf(7), Integer.valueOf(32773));
    this.boardIndexMap.put(Integer.valueOf(9), Integer.valueOf(5));
    this.boardIndexMap.put(Integer.valueOf(10), Integer.valueOf(32772));
    this.boardIndexMap.put(Integer.valueOf(11), Integer.valueOf(32784));
    this.boardIndexMap.put(Integer.valueOf(12), Integer.valueOf(1));
    this.boardIndexMap.put(Integer.valueOf(13), Integer.valueOf(3));
    this.boardIndexMap.put(Integer.valueOf(14), Integer.valueOf(65537));
    this.boardIndexMap.put(Integer.valueOf(15), Integer.valueOf(65536));
    this.boardIndexMap.put(Integer.valueOf(16), Integer.valueOf(2));
    this.boardIndexMap.put(Integer.valueOf(18), Integer.valueOf(5));
    this.boardIndexMap.put(Integer.valueOf(19), Integer.valueOf(1));
    this.boardIndexMap.put(Integer.valueOf(20), Integer.valueOf(3));
    this.boardIndexMap.put(Integer.valueOf(21), Integer.valueOf(9));
    this.boardIndexMap.put(Integer.valueOf(22), Integer.valueOf(7));
    // Transmit and receive tracing uses the shared writer from state 82 unless setting 73 is
    // enabled, and creates a writer only when the scratch pad has none.
    if (!this.globalSettings.isConfigEnabled(73))
    {
      this.debugWriter = (DebugBinaryWriter) scratchPad.getState(82);
      if (this.debugWriter == null)
        this.debugWriter = new DebugBinaryWriter(scratchPad);
    }
    else
    {
      this.debugWriter = null;
    }
    // The file writer exists only when setting 82 is enabled and setting 33 is not; otherwise it
    // stays null and file tracing is skipped.
    if ((this.globalSettings.isConfigEnabled(33)) || (!this.globalSettings.isConfigEnabled(82)))
    {
      this.fileWriter = null;
    }
    else
    {
      this.fileWriter = (BinaryFileWriter) scratchPad.getState(53);
      if (this.fileWriter == null)
        this.fileWriter = new BinaryFileWriter(scratchPad);
    }
  }

  @Override
  public String getHardwareName()
  {
    return "CW Hardware Class";
  }

  /**
   * An empty slot is always expired and a limit of 0 never expires. With the 1000 ms limit of slot
   * 1, a reading taken at 5000 is expired at 6200 (1200 > 1000) but still fresh at 5900.
   */
  private boolean isCacheExpired(int slot)
  {
    if (this.cacheBuffers[slot].length == 0)
      return true;
    if (this.cacheAgeLimits[slot] == 0)
      return false;
    if (this.identity.getElapsedMillis() - this.cacheBuffers[slot].timestamp > this.cacheAgeLimits[slot])
      return true;
    return false;
  }

  @Override
  public int sendCommand(ConversionItem item)
  {
    // params[0] selects one of the three cache slots; any other value returns 575 without touching
    // the device.
    if ((item.params[0] >= 0) && (item.params[0] < 3))
    {
      if (isCacheExpired(item.params[0]))
      {
        this.ioLock.lock();
        this.resultLength[0] = 0;
        // Slot 2 queries parameter 1048581 and slots 0 and 1 query 1048578. The slot number is
        // passed in the text length position, together with paramBuffer.
        if (item.params[0] == 2)
          this.pendingResult = this.GetHardwareConfiguration(this.deviceHandle[0], 1048581, item.params[0], this.paramBuffer, this.intResult, this.resultLength, this.resultBuffer);
        else
          this.pendingResult = this.GetHardwareConfiguration(this.deviceHandle[0], 1048578, item.params[0], this.paramBuffer, this.intResult, this.resultLength, this.resultBuffer);
        // A failed or empty read empties the slot, so this call returns 503 and the next call
        // queries the device again.
        if ((this.pendingResult == 0) && (this.resultLength[0] > 0))
        {
          this.cacheBuffers[item.params[0]].setContents(this.resultLength[0], this.resultBuffer, 0);
          this.cacheBuffers[item.params[0]].timestamp = this.identity.getElapsedMillis();
        }
        else
        {
          this.cacheBuffers[item.params[0]].length = 0;
        }
        this.ioLock.unlock();
      }
      if (this.cacheBuffers[item.params[0]].length == 0)
        return 503;
      item.rawValue = 0.0D;
      // The field covers chars params[5] to params[5]+params[1]-1. For text, rawLength stays 0
      // unless the field runs past the end. With params[5]=4, params[1]=6 and a length of 8, the
      // last index is 9, which is at least 8, so rawLength becomes 8-4=4.
      if (item.useNameLabel)
      {
        if (item.rawBytes != null)
          FrameUtils.copyCharsPadded(item.params[1], item.params[5], this.cacheBuffers[item.params[0]].chars, item.rawBytes, this.cacheBuffers[item.params[0]].length);
        item.rawLength = 0;
        if (item.params[5] + item.params[1] - 1 >= this.cacheBuffers[item.params[0]].length)
          item.rawLength = (this.cacheBuffers[item.params[0]].length - item.params[5]);
      }
      else if (item.params[5] + item.params[1] - 1 < this.cacheBuffers[item.params[0]].length)
      {
        // A number is decoded only when the whole field fits. For example, params[5]=2 and
        // params[1]=4 end at index 5, which is below a length of 8; otherwise rawValue stays 0.
        item.rawValue = FrameUtils.decodeNumber(item.params[1], item.params[5], this.cacheBuffers[item.params[0]].chars, item.params[2]);
      }
      // The value is stamped with the time the reading was cached, not the time of this call, so
      // values served from the cache keep their real age.
      item.setValue(this.cacheBuffers[item.params[0]].timestamp, item.rawValue);
    }
    else
    {
      return 575;
    }
    return 0;
  }

  private void reopen(boolean retry)
  {
    // Caches are emptied and the hardware is marked offline before any attempt, so a failed
    // attempt leaves writes refused and forces fresh readings.
    this.offline = true;
    for (int i = 0; i < 3; ++i)
    {
      this.cacheBuffers[i].length = 0;
      this.cacheBuffers[i].timestamp = 0L;
    }
    if (!this.deviceOpen)
    {
      this.ioLock.lock();
      // The open call holds ioLock. On success the device state becomes 1 and parameter 1048582 is
      // read into both lastStatus and lastValue.
      this.lastError = this.CWOpen(this.deviceHandle);
      this.ioLock.unlock();
      if (this.lastError == 0)
      {
        this.deviceOpen = true;
        this.hardwareDevice.state = 1;
        this.hardwareDevice.lastStatus = this.hardwareDevice.lastValue = (int) getParameter(1048582, "");
        this.offline = false;
      }
      else
      {
        this.logger.logError(getHardwareName(), "Error opening CW Device 2: " + this.lastError);
      }
    }
    else
    {
      // If the device is already open, a version read tests whether it still answers. On success,
      // parameter 1048576 is set with empty texts and a value of 0.
      this.lastError = this.CWReadVersion(this.deviceHandle[0], this.versionBuffers, this.versionLengths);
      if (this.lastError == 0)
      {
        this.offline = false;
        setParameter(1048576, "", 0.0D, "");
      }
      else if (retry)
      {
        // the open device stopped answering: close it and open it again once
        setFlags(true, false);
        reopen(false);
      }
    }
  }

  @Override
  public int setChannelOption(Channel channel, int parameter, int value)
  {
    // Returns 1 when there is no channel, board or handle, because the channel id lives in the
    // board's FrameBuffer.
    if ((channel == null) || (channel.board == null) || (channel.board.handle == null))
      return 1;
    // Sends command 2 on the board's channel id with the board's index as protocol.
    return this.CWConfigure(((FrameBuffer) channel.board.handle).counter[0], channel.board.index, 2, parameter, value);
  }

  @Override
  protected int initBoard(Board board)
  {
    int result = 0;
    // An earlier open or close error blocks every connect, and that error code is returned.
    if (this.lastError != 0)
      return this.lastError;
    // Board type 4 gets no handle and no connect; closeBoard skips it for the same type.
    if (board.boardType == 4)
      return 0;
    // A mode of 0 means none was given, so defaultBaud picks one from the board type.
    if (board.mode == 0)
      board.mode = defaultBaud(board);
    // The FrameBuffer holds the channel id in counter[0] and the started filters in frames.
    if (board.handle == null)
      board.handle = new FrameBuffer();
    // Types 3 and 11 get default pin values only when none was set. Type 20 always has its
    // subIndex set to 512, replacing any earlier value.
    if ((board.boardType == 3) && (board.flags == 0))
      board.flags = 3085;
    else if ((board.boardType == 11) && (board.flags == 0))
      board.flags = 265;
    if (board.boardType == 20)
      board.subIndex = 512;
    this.ioLock.lock();
    boolean connectNeeded = true;
    // a board kept connected from the last disconnect is reused when its configuration matches
    if (this.pendingBoard != null)
    {
      // The kept board is taken out in either case; on a mismatch its channel is disconnected.
      if (this.pendingBoard.matchesConfig(board))
        connectNeeded = false;
      else if (this.pendingBoard.handle != null)
        this.CWDisconnect(((FrameBuffer) this.pendingBoard.handle).counter[0]);
      this.pendingBoard = null;
    }
    if (connectNeeded)
    {
      result = this.CWConnect(this.deviceHandle[0], board.index, board.subIndex, board.mode, board.flags, ((FrameBuffer)board.handle).counter);
      // Board type 20 gets two extra settings right after a successful connect; the second is sent
      // only when the first succeeds.
      if ((result == 0) && (board.boardType == 20))
      {
        result = this.CWConfigure(((FrameBuffer)board.handle).counter[0], board.index, 2, 20, 70);
        if (result == 0)
          result = this.CWConfigure(((FrameBuffer)board.handle).counter[0], board.index, 2, 21, 225);
      }
      // Options are sent in list order after the type 20 settings. The loop stops at the first
      // failure, and that code becomes the result.
      for (int index = 0; (result == 0) && (board.options != null) && (index < board.options.size()); ++index)
      {
        IntPair option = board.options.get(index);
        result = this.CWConfigure(((FrameBuffer)board.handle).counter[0], board.index, 2, option.first, option.second);
      }
    }
    this.ioLock.unlock();
    // The connect line is written after the lock is released, so tracing does not hold up other
    // device calls.
    if (this.channel.isOpen())
      this.channel.writeLine("Connect to protocol: " + board.index + " ret " + result + "; BaudRate: " + board.mode + "; Pins: " + board.flags + "; Flags: " + board.subIndex);
    return result;
  }

  @Override
  protected void closeBoard(Board board)
  {
    // Nothing is done for a board without a handle or for type 4, since initBoard never connected
    // it.
    FrameBuffer frameBuffer = (FrameBuffer) board.handle;
    if (frameBuffer == null)
      return;
    if (board.boardType == 4)
      return;
    // State 2 is set by writes and receives; closing moves it back to 1.
    if (this.hardwareDevice.state == 2)
      this.hardwareDevice.state = 1;
    // Each filter is stopped with the id the device gave it when started, which addMessage
    // stores in filter.repeat.
    for (int i = 0; i < frameBuffer.frames.size(); ++i)
    {
      // The lock is taken for each filter separately, so other device calls can run between stops.
      Message filter = frameBuffer.frames.get(i);
      this.ioLock.lock();
      this.CWStopMsgFilter(frameBuffer.counter[0], filter.repeat);
      this.ioLock.unlock();
    }
    // Clearing frames keeps a later close from stopping the same filter ids again.
    frameBuffer.frames.clear();
    this.ioLock.lock();
    // At most one board is kept: any board already held has its channel disconnected before this
    // board takes its place.
    if (this.pendingBoard != null)
    {
      CWDisconnect(((FrameBuffer) this.pendingBoard.handle).counter[0]);
      this.pendingBoard = null;
    }
    // With OPT_THIRTY at 30, the board is kept as pendingBoard with its channel still connected.
    if (OPT_THIRTY > 0)
      this.pendingBoard = board;
    else
      CWDisconnect(frameBuffer.counter[0]);
    this.ioLock.unlock();
    if (this.hardwareDevice.state == 2)
      this.hardwareDevice.state = 1;
  }

  @Override
  public int connect()
  {
    // One close and reopen is allowed if the open device does not answer; the result is lastError
    // from the last attempt.
    reopen(true);
    return this.lastError;
  }

  @Override
  public void setFlags(boolean force, boolean silent)
  {
    // Acts only on an open device, and only when setting 25 is enabled or force is true; reopen
    // passes force so it can recover.
    if ((!this.deviceOpen) || ((!this.globalSettings.isConfigEnabled(25)) && (!force)))
      return;
    // deviceOpen is cleared before the close call, so the device counts as closed even when
    // CWClose returns an error.
    this.deviceOpen = false;
    this.ioLock.lock();
    if (this.pendingBoard != null)
    {
      if (this.pendingBoard.handle != null)
        this.CWDisconnect(((FrameBuffer) this.pendingBoard.handle).counter[0]);
      this.pendingBoard = null;
    }
    this.lastError = this.CWClose(this.deviceHandle[0]);
    this.ioLock.unlock();
    this.hardwareDevice.state = 0;
    if (this.lastError != 0)
      this.logger.logError(getHardwareName(), "Error closing J2534 Device: " + this.lastError);
  }

  @Override
  public int removeMessage(Channel channel, Message filter)
  {
    // The filter is stopped by the device id kept in filter.repeat and then dropped from frames; 0
    // is returned whatever the stop call returned.
    FrameBuffer frameBuffer = (FrameBuffer) channel.board.handle;
    if (frameBuffer == null)
      return 1;
    this.ioLock.lock();
    this.CWStopMsgFilter(frameBuffer.counter[0], filter.repeat);
    this.ioLock.unlock();
    frameBuffer.frames.remove(filter);
    return 0;
  }

  @Override
  public int addMessage(Channel channel, Message filter)
  {
    FrameBuffer frameBuffer = (FrameBuffer) channel.board.handle;
    if (frameBuffer == null)
      return 1;
    int[] filterId = new int[1];
    int protocolId = channel.board.index;
    // A filter with extra of 0 changes the protocol id for four pairs: 6 to 5, 32773 to 32772,
    // 32775 to 32776 and 32784 to 32783. writeBuffer and the receive path change the same pairs
    // when bit 0 of offset is set.
    if ((protocolId == 6) && (filter.extra == 0))
      protocolId = 5;
    if ((protocolId == 32773) && (filter.extra == 0))
      protocolId = 32772;
    if ((protocolId == 32775) && (filter.extra == 0))
      protocolId = 32776;
    if ((protocolId == 32784) && (filter.extra == 0))
      protocolId = 32783;
    // Flag 256 is set for a fast path board when value is above 2048. Flag 64 is added when extra
    // is positive and bit 0 of the channel sequence is set.
    int flags = 0;
    if ((channel.board.hasFastPath) && (filter.value > 2048))
      flags = 256;
    if ((filter.extra > 0) && ((channel.sequence & 0x1) > 0))
      flags |= 64;
    // Filter type 3 is used when extra gives a flow value, type 1 otherwise.
    int filterType = filter.extra > 0 ? 3 : 1;
    this.ioLock.lock();
    // Mask comes from filter.channel, flow from filter.extra and pattern from filter.value; the
    // two extended addresses come from channel.option and channel.resultCode.
    int result = this.CWStartMsgFilter(frameBuffer.counter[0], channel.option, channel.resultCode, protocolId, filterType, filter.channel, filter.extra, filter.value, filterId, flags);
    this.ioLock.unlock();
    // On failure the filter is neither given an id nor added to frames, so closeBoard will not try
    // to stop it.
    if (result != 0)
    {
      this.logger.logError(getHardwareName(), "CWStartMsgFilter ret: " + result);
      this.channel.writeLine("CWStartMsgFilter Error: Channel ID: " + frameBuffer.counter[0] + "; Protocol ID:  " + protocolId + "; FilterType: " + filterType + "; Mask " + filter.channel + "; Flow " + filter.extra + "; Pattern " + filter.value + "; Ext: " + channel.option + "; Ret: " + result);
      return result;
    }
    if (this.channel.isOpen())
      this.channel.writeLine("CWStartMsgFilter: Channel ID: " + frameBuffer.counter[0] + "; Protocol ID:  " + protocolId + "; FilterType: " + filterType + "; Mask " + filter.channel + "; Flow " + filter.extra + "; Pattern " + filter.value + "; Ext: " + channel.option);
    // The device's filter id is kept in repeat, where removeMessage and closeBoard read it to stop
    // the filter.
    filter.repeat = filterId[0];
    frameBuffer.frames.add(filter);
    return 0;
  }

  /**
   * For example, type 2 gets 250000 and types 21 and 22 get 7812. Types not listed, such as 3, 9
   * or 18, fall through to 500000.
   */
  private int defaultBaud(Board board)
  {
    if (board.boardType == 1)
      return 33330;
    if (board.boardType == 2)
      return 250000;
    if (board.boardType == 5)
      return 10400;
    if (board.boardType == 17)
      return 10400;
    if (board.boardType == 6)
      return 10400;
    if (board.boardType == 19)
      return 10400;
    if (((board.boardType == 22) || (board.boardType == 21)))
      return 7812;
    if (board.boardType == 20)
      return 10400;
    if (board.boardType == 8)
      return 10400;
    if (board.boardType == 12)
      return 10400;
    if (board.boardType == 7)
      return 125000;
    if (board.boardType == 10)
      return 125000;
    if (board.boardType == 11)
      return 50000;
    if (board.boardType == 13)
      return 10400;
    if (board.boardType == 14)
      return 10400;
    if (board.boardType == 15)
      return 9600;
    if (board.boardType == 16)
      return 41600;
    return 500000;
  }

  @Override
  public int writeBuffer(Channel channel, MessageBuffer message)
  {
    int protocolId;
    // An offline device or missing board returns 1 before the state changes or anything is
    // written.
    if (this.offline)
      return 1;
    if ((channel == null) || (channel.board == null))
      return 1;
    FrameBuffer frameBuffer = (FrameBuffer) channel.board.handle;
    // The state is set to 2 before the write, even if the write then fails.
    this.hardwareDevice.state = 2;
    protocolId = channel.board.index;
    if ((message.offset & 0x1) > 0)
    {
      if (protocolId == 6)
        protocolId = 5;
      if (protocolId == 32773)
        protocolId = 32772;
      if (protocolId == 32775)
        protocolId = 32776;
      if (protocolId == 32784)
        protocolId = 32783;
    }
    // The trace records the interceptor's override code when it gives one; -1 means the protocol
    // id actually sent is recorded.
    int traceProtocolId = channel.interceptor.getOverrideCode();
    if (traceProtocolId == -1)
      traceProtocolId = protocolId;
    // For a fast path board, flag 64 follows bit 0 of the channel sequence. Flag 256 is set for a
    // header above 2048 or for bit 2 of offset. For example, header 2016 with offset 4 still gets
    // 256. Bit 1 of offset adds 0x400000 on any board.
    int flags = 0;
    if ((channel.board.hasFastPath) && ((channel.sequence & 0x1) > 0))
      flags |= 64;
    if (((channel.board.hasFastPath) && ((message.header > 2048) || ((message.offset & 0x4) > 0))))
      flags |= 256;
    if ((message.offset & 0x2) > 0)
      flags |= 0x400000;
    this.ioLock.lock();
    // The extended address is resultCode when it is positive and option otherwise.
    int result = this.CWWriteMsgs(frameBuffer.counter[0], channel.resultCode > 0 ? channel.resultCode : channel.option, protocolId, flags, message.header, message.length, message.chars);
    this.ioLock.unlock();
    if (this.channel.isOpen())
      if (result == 0)
        this.channel.writeMessage("TX", message);
      else
        this.channel.writeMessage("TX ERROR", message);
    // Direction 1 marks transmit and 0 marks receive in both trace writers; the long timestamp is
    // cut to int.
    if (this.debugWriter != null)
    {
      this.traceLock.lock();
      this.debugWriter.write((int)message.timestamp, 1, channel.board.boardType, 0, traceProtocolId, message.header, message.length, message.chars);
      this.traceLock.unlock();
    }
    if (this.fileWriter != null)
    {
      this.traceLock.lock();
      this.fileWriter.writeLinkMsg((int)message.timestamp, 1, channel.board.boardType, 0, traceProtocolId, message.header, message.length, message.chars);
      this.traceLock.unlock();
    }
    return result;
  }

  @Override
  public int transmit(int initType, Channel channel, int moduleId, int[] initMessage, String moduleName)
  {
    // With skipFastInit set, every init type returns 0 without locking or touching the device.
    if (this.globalSettings.skipFastInit)
      return 0;
    int result = 0;
    FrameBuffer frameBuffer = (FrameBuffer) channel.board.handle;
    this.ioLock.lock();
    int savedValue;
    // Type 1 rebuilds the caller's array in place and needs at least 5 entries. Input {1, 0x10}
    // with moduleId 0x33 becomes {4, 193, 0x33, 0x10, 129}; an input [0] of 0 gives 129 in place
    // of 193. Entry [0] counts the entries that follow, so the log shows 5.
    if (initType == 1)
    {
      savedValue = initMessage[0];
      int savedTarget = initMessage[1];
      initMessage[0] = 4;
      initMessage[1] = (savedValue > 0 ? 193 : 129);
      initMessage[2] = moduleId;
      initMessage[3] = savedTarget;
      initMessage[4] = 129;
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init started with message: " + FrameUtils.joinHex(initMessage, initMessage[0] + 1) + "; for module: " + moduleName);
      result = this.CWPerformInit(frameBuffer.counter[0], channel.board.index, 5, moduleId, initMessage);
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init returned: " + String.valueOf(result) + "; with message: " + FrameUtils.joinHex(initMessage, initMessage[0] + 1));
    }
    else if (initType == 6)
    {
      // Type 6 needs at least 6 entries: {5, 128, moduleId, original [1], 1, 129}.
      savedValue = initMessage[1];
      initMessage[0] = 5;
      initMessage[1] = 128;
      initMessage[2] = moduleId;
      initMessage[3] = savedValue;
      initMessage[4] = 1;
      initMessage[5] = 129;
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init2 started with message: " + FrameUtils.joinHex(initMessage, initMessage[0] + 1) + "; for module: " + moduleName);
      result = this.CWPerformInit(frameBuffer.counter[0], channel.board.index, 5, moduleId, initMessage);
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init2 returned: " + String.valueOf(result) + "; with message: " + FrameUtils.joinHex(initMessage, initMessage[0] + 1));
    }
    else if (initType == 5)
    {
      // Type 5 sends the caller's array unchanged; its [0] must count the entries that follow for
      // the log to print correctly.
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init custom started with message: " + FrameUtils.joinHex(initMessage, initMessage[0] + 1) + "; for module: " + moduleName);
      result = this.CWPerformInit(frameBuffer.counter[0], channel.board.index, 5, moduleId, initMessage);
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init custom returned: " + String.valueOf(result) + "; with message: " + FrameUtils.joinHex(initMessage, initMessage[0] + 1));
    }
    else if (initType == 4)
    {
      // Type 4 builds {4, 254, 4, moduleId, checksum}, where the checksum covers the three entries
      // 254, 4 and moduleId.
      initMessage[0] = 4;
      initMessage[1] = 254;
      initMessage[2] = 4;
      initMessage[3] = moduleId;
      initMessage[4] = FrameUtils.checksum(new char[] { '\u00fe', 4, (char) moduleId }, 3);
      result = this.CWPerformInit(frameBuffer.counter[0], channel.board.index, 5, moduleId, initMessage);
      if (this.channel.isOpen())
        this.channel.writeLine("Fast Init h99 returned: " + String.valueOf(result) + "; with message: " + FrameUtils.joinHex(initMessage, 5));
    }
    else if (initType == 2)
    {
      // Type 2 uses init mode 4 in place of 5 with the caller's array. Any other type sends
      // nothing and returns 0.
      result = this.CWPerformInit(frameBuffer.counter[0], channel.board.index, 4, moduleId, initMessage);
      if (this.channel.isOpen())
        this.channel.writeLine("5 Baud init returned: " + String.valueOf(result) + "; with module id: " + String.valueOf(moduleId));
    }
    this.ioLock.unlock();
    return result;
  }

  @Override
  public int configure(DeviceSlots slots)
  {
    // Version 0 is copied into slot 0 only on success; a failed read marks the hardware offline,
    // so writes are refused until reopen succeeds.
    int result = this.CWReadVersion(this.deviceHandle[0], this.versionBuffers, this.versionLengths);
    for (int index = 0; (slots != null) && (result == 0) && (index < 1); ++index)
      if ((slotIndexes[index] != -1) && (slots.devices[(slotIndexes[index])] != null))
        slots.devices[(slotIndexes[index])].setValue(new String(this.versionBuffers[index], 0, this.versionLengths[index]));
    if (result != 0)
      this.offline = true;
    return result;
  }

  @Override
  public long getTime()
  {
    this.ioLock.lock();
    // Sends parameter 131072 with command 2 on channel 0, and returns the call's int result
    // widened to long.
    int result = this.CWConfigure(0, 0, 2, 131072, 0);
    this.ioLock.unlock();
    return result;
  }

  @Override
  protected void stopWorker()
  {
  }

  @Override
  public int apply(int pin, int voltage)
  {
    // Returns 1 before any native call when the device is not open.
    if (!this.deviceOpen)
      return 1;
    int result = 0;
    this.ioLock.lock();
    result = this.CWSetVoltage(this.deviceHandle[0], pin, voltage);
    this.ioLock.unlock();
    return result;
  }

  @Override
  public int setParameter(int parameter, String text, double value, String valueText)
  {
    this.ioLock.lock();
    // The text is copied into the 100-char paramBuffer and the value text into the 1000-char
    // resultBuffer, so longer strings throw before the call is made. The value is cut to int, so
    // 2.9 is sent as 2.
    text.getChars(0, text.length(), this.paramBuffer, 0);
    valueText.getChars(0, valueText.length(), this.resultBuffer, 0);
    int result = this.SetHardwareConfiguration(this.deviceHandle[0], parameter, text.length(), this.paramBuffer, (int)value, valueText.length(), this.resultBuffer);
    this.ioLock.unlock();
    return result;
  }

  @Override
  public String queryText(int parameter, String request, String defaultText)
  {
    String response = "";
    // Only parameter 1048584 is queried; any other parameter, a failed call or an empty reply
    // gives an empty string, and defaultText is not used.
    if (parameter == 1048584)
    {
      this.ioLock.lock();
      this.pendingResult = this.GetHardwareConfiguration(this.deviceHandle[0], parameter, request.length(), request.toCharArray(), this.intResult, this.resultLength, this.resultBuffer);
      if ((this.pendingResult == 0) && (this.resultLength[0] > 0))
        response = String.copyValueOf(this.resultBuffer, 0, this.resultLength[0]);
      this.ioLock.unlock();
    }
    return response;
  }

  @Override
  public double getParameter(int parameter, String text)
  {
    int value = 0;
    // Only these four parameters are read, as the integer from intResult[0]; anything else, or a
    // failed call, gives 0.
    if ((parameter == 1048576) || (parameter == 1048577) || (parameter == 1048582) || (parameter == 1048583))
    {
      this.ioLock.lock();
      this.pendingResult = this.GetHardwareConfiguration(this.deviceHandle[0], parameter, 0, this.paramBuffer, this.intResult, this.resultLength, this.resultBuffer);
      if (this.pendingResult == 0)
        value = this.intResult[0];
      this.ioLock.unlock();
    }
    return value;
  }

  private void fProcessFlashProgress(int progress)
  {
    // The progress value is stored on the device object unchanged.
    this.hardwareDevice.flashProgress = progress;
  }

  private void fProcessDebugEvent(int eventId)
  {
    // Reads parameter 1048579 as text and appends it to the debug log with a "Debug: " prefix when
    // the reply is not empty.
    this.pendingResult = this.GetHardwareConfiguration(this.deviceHandle[0], 1048579, 0, this.paramBuffer, this.intResult, this.resultLength, this.resultBuffer);
    if ((this.pendingResult == 0) && (this.resultLength[0] > 0))
      this.debugLog.addMessage("Debug: " + new String(this.resultBuffer, 0, this.resultLength[0]));
  }

  private void fProcessErrorEvent(int eventId)
  {
    // Reads parameter 1048580 as text and appends it to the debug log with an "Error: " prefix
    // when the reply is not empty.
    this.pendingResult = this.GetHardwareConfiguration(this.deviceHandle[0], 1048580, 0, this.paramBuffer, this.intResult, this.resultLength, this.resultBuffer);
    if ((this.pendingResult == 0) && (this.resultLength[0] > 0))
      this.debugLog.addMessage("Error: " + new String(this.resultBuffer, 0, this.resultLength[0]));
  }

  @Override
  protected void onInitialized()
  {
    this.rxState = 1;
  }

  @Override
  protected void onStopping()
  {
    this.rxState = 0;
  }

  @Override
  public void reset()
  {
    this.rxState = 0;
  }

  private void fProcessRXMessage(int channelId)
  {
    // Nothing is read while rxState is 0; while offline, count stays 0 and the method returns.
    if (this.rxState == 0)
      return;
    Object board = null;
    int maxMessages = 200;
    int count = 0;
    if (!this.offline)
      count = this.CWReadMsgsPacket(channelId, this.poolIndex, maxMessages, this.timestamps, this.sequenceIds, this.bufferLengths, this.bufferOffsets, this.statusCodes, this.buffers);
    if (count == 0)
      return;
    int found = 0;
    // Finds the board whose FrameBuffer holds this channel id; if none matches, every message in
    // the packet is dropped.
    for (int l = 0; l < this.boards.size(); ++l)
    {
      board = this.boards.get(l);
      Object frameBuffer = (FrameBuffer) ((Board)board).handle;
      if ((frameBuffer != null) && (((FrameBuffer)frameBuffer).counter[0] == channelId))
      {
        found = 1;
        break;
      }
    }
    if (found == 0)
      return;
    for (int l = 0; l < count; ++l)
    {
      // Only entries whose low 4 bits of sequenceIds are 0 are delivered; the rest are skipped.
      if ((this.sequenceIds[l] & 0xF) != 0)
        continue;
      Object message = nextMessage();
      long now = this.identity.getElapsedMillis();
      if (this.globalSettings.isConfigEnabled(21))
      {
        // map the device timestamps onto the local clock, resyncing after the timeout
        if ((this.lastStartTime == 0L) || (now - this.lastStopTime > this.timeoutMillis))
        {
          // The offset is recomputed whenever more than 10000 ms have passed since the last
          // recompute, whether or not messages were arriving. For example, device time 500 at
          // local time 10000 gives an offset of 9500, so a later device time of 1700 becomes
          // 11200.
          this.lastStartTime = (now - this.timestamps[l]);
          this.lastStopTime = now;
        }
        ((MessageBuffer)message).timestamp = (this.timestamps[l] + this.lastStartTime);
      }
      else
      {
        ((MessageBuffer)message).timestamp = now;
      }
      ((MessageBuffer)message).setContents(this.statusCodes[l], this.buffers[l], 0);
      // The message length comes from statusCodes; an empty message is dropped before any address
      // lookup.
      if (((MessageBuffer)message).length == 0)
        continue;
      int address = 0;
      // Fast path boards take header from bufferLengths and status from bufferOffsets, and use
      // header as the address. For types 5, 13 to 17 without an active channel, chars[0] below 128
      // gives address 0; otherwise chars[2] is the address.
      if (((Board)board).hasFastPath)
      {
        ((MessageBuffer)message).header = this.bufferLengths[l];
        ((MessageBuffer)message).status = this.bufferOffsets[l];
        address = ((MessageBuffer)message).header;
      }
      else if ((((Board)board).boardType == 5) || (((Board)board).boardType == 17) || (((Board)board).boardType == 13) || (((Board)board).boardType == 14) || (((Board)board).boardType == 15) || (((Board)board).boardType == 16))
      {
        if (((Board)board).activeChannel == null)
        {
          address = ((MessageBuffer)message).chars[0];
          if (address < 128)
            address = 0;
          else
            address = ((MessageBuffer)message).chars[2];
        }
        else
        {
          address = 0;
        }
      }
      else if (((Board)board).boardType == 12)
      {
        // Type 12 reads the address from chars[2] and type 19 from chars[1]; an address with no
        // matching channel falls back to 0.
        address = ((MessageBuffer)message).chars[2];
        if (((Board)board).getChannel(address, 0) == null)
          address = 0;
      }
      else if (((Board)board).boardType == 19)
      {
        address = ((MessageBuffer)message).chars[1];
        if (((Board)board).getChannel(address, 0) == null)
          address = 0;
      }
      else if ((((Board)board).boardType == 20) || (((Board)board).boardType == 22) || (((Board)board).boardType == 21))
      {
        // Types 20, 21 and 22 always use address 0, so the board's first channel or active channel
        // receives the message.
        address = 0;
      }
      else
      {
        address = ((MessageBuffer)message).chars[2];
      }
      Channel channel = null;
      // An active channel takes every message. Otherwise a nonzero address picks the channel by
      // address and status, and address 0 falls back to the first channel.
      if (((Board)board).activeChannel != null)
        channel = ((Board)board).activeChannel;
      else if (address > 0)
        channel = ((Board)board).getChannel(address, ((MessageBuffer)message).status);
      else
        channel = ((Board)board).firstChannel();
      // A message with no channel, or a channel without an interceptor, is only traced as "RX
      // NOSUBSCR" when the trace is open; it is never queued.
      if ((channel == null) || (channel.interceptor == null))
      {
        if (!this.channel.isOpen())
          continue;
        this.channel.writeMessage("RX NOSUBSCR", (MessageBuffer)message);
      }
      else
      {
        if (this.channel.isOpen())
          this.channel.writeMessage("RX", (MessageBuffer)message);
        int protocolId = channel.board.index;
        if ((((MessageBuffer)message).offset & 0x1) > 0)
        {
          if (protocolId == 6)
            protocolId = 5;
          if (protocolId == 32773)
            protocolId = 32772;
          if (protocolId == 32775)
            protocolId = 32776;
          if (protocolId == 32784)
            protocolId = 32783;
        }
        int traceProtocolId = channel.interceptor.getOverrideCode();
        if (traceProtocolId == -1)
          traceProtocolId = protocolId;
        if (this.debugWriter != null)
        {
          this.traceLock.lock();
          this.debugWriter.write((int)((MessageBuffer)message).timestamp, 0, channel.board.boardType, 0, traceProtocolId, ((MessageBuffer)message).header, ((MessageBuffer)message).length, ((MessageBuffer)message).chars);
          this.traceLock.unlock();
        }
        if (this.fileWriter != null)
        {
          this.traceLock.lock();
          this.fileWriter.writeLinkMsg((int)((MessageBuffer)message).timestamp, 0, channel.board.boardType, 0, traceProtocolId, ((MessageBuffer)message).header, ((MessageBuffer)message).length, ((MessageBuffer)message).chars);
          this.traceLock.unlock();
        }
        // The state is set to 2 for each delivered message before it is queued on the channel.
        this.hardwareDevice.state = 2;
        channel.enqueue((MessageBuffer)message);
      }
    }
  }

  @Override
  public int setArguments(String[] radios)
  {
    // The native call fills up to 55 chars; the text before the first NUL goes into radios[0], so
    // the caller's array needs at least one entry.
    char[] radioBuffer = new char[55];
    int result = fDLLGetRadios(55, radioBuffer);
    if (result == 0)
    {
      String[] parts = new String(radioBuffer).split("\000");
      radios[0] = parts[0];
    }
    return result;
  }

  @Override
  public int setMode(boolean enable, int timeout)
  {
    // Starts a device scan with the given enable flag and timeout.
    return fDLLStartDeviceScan(enable, timeout);
  }

  @Override
  public int getStatus()
  {
    // Stops the device scan and returns the native result.
    return fDLLStopDeviceScan();
  }

  @Override
  public int getCapabilities()
  {
    // Returns the scan status from the native library.
    return fDLLScanStatus();
  }

  @Override
  public int readList(boolean paired, String filter, int mode, ArrayList<String> names, ArrayList<String> addresses)
  {
    // Room is made for up to 25 devices of 255 chars each. Names and addresses are appended to the
    // caller's lists, which are not cleared first.
    int nameLength = 255;
    int maxDevices = 25;
    char[][] nameBuffers = new char[maxDevices][nameLength];
    char[][] addressBuffers = new char[maxDevices][nameLength];
    int[] deviceCount = new int[1];
    int result = fDLLGetDeviceCount(paired, filter.length(), filter.toCharArray(), mode, maxDevices, nameLength, nameBuffers, addressBuffers, deviceCount);
    if (result != 0)
      return result;
    for (int index = 0; index < deviceCount[0]; ++index)
    {
      // The -1 limit keeps empty pieces, so [0] exists even when a buffer is all NULs, and each
      // entry is cut at its first NUL.
      names.add(new String(nameBuffers[index]).split("\000", -1)[0]);
      addresses.add(new String(addressBuffers[index]).split("\000", -1)[0]);
    }
    return 0;
  }

  @Override
  public int openDevice(String address)
  {
    // Pairs with the device at the given address.
    return fDLLPairDevice(address.length(), address.toCharArray());
  }

  @Override
  public int writeProperty(int mode, String address)
  {
    // Selects the device at the given address with the given mode.
    return fDLLSelectDevice(mode, address.length(), address.toCharArray());
  }

  @Override
  public int selectDevice(String address)
  {
    // Asks whether the address is paired and returns the native result.
    return fDLLIsDevicePaired(address.length(), address.toCharArray());
  }

  @Override
  public int getInfo(String address, int[] result)
  {
    // Runs a latency test on the address; the native call fills the caller's result array.
    return fDLLLatencyTest(address.length(), address.toCharArray(), result);
  }

  @Override
  public int setConfig(int mode, String address)
  {
    // Selects the device at the address again, with the given mode.
    return fDLLReselectDevice(mode, address.length(), address.toCharArray());
  }

  @Override
  public int findDevice(String address)
  {
    // Pairs by address through fDLLPairByAddess and returns the native result.
    return fDLLPairByAddess(address.length(), address.toCharArray());
  }
}
