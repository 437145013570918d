/*
 * Drives a CAN diagnostic exchange through a table of prebuilt request packets: initRequestBuffers
 * turns each tableData row into a Packet, and later calls reset a packet from its row where
 * needed, fill in its fields, send it with processRequest and report packet.result. The overrides
 * cover PID reads and writes, fault code and freeze frame retrieval, and block downloads.
 * finishCommand sets freezeFrameMode, which onResponseFrame reads to choose its decoding path.
 * packets stays null until initRequestBuffers runs, so that call must come before any method that
 * indexes it.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.BlockItem;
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

public class FordCanProtocol extends RawDataProtocol implements FordCanConstants
{
    private int sequenceCount;
  /**
   * Built once by initRequestBuffers, with one entry per tableData row; while it is non-null,
   * later initRequestBuffers calls return 0 without rebuilding.
   */
  protected Packet[] packets = null;
  /**
   * Template chars per packet; several methods reset packets[n].request from tableData[n] with
   * setChars before filling in fields, so bytes written for one send do not carry into the next.
   */
  protected char[][] tableData = null;
  /**
   * Buffer capacity per row; zero or less makes initRequestBuffers use 4100.
   */
  protected int[] tableSizes = null;

  /**
   * Set true only by finishCommand for mode 6, id 0x02, and cleared at the start of every
   * finishCommand call; when true, onResponseFrame decodes through packets[EXCHANGE_14].
   */
  private boolean freezeFrameMode = false;

  @Override
  protected String getProtocolName()
  {
    return "VCIFordCAN";
  }

  public FordCanProtocol(int msgCount, int timeInt,
                         DiagSession newAdapter, ScratchPad showMsg)
  {
    super(msgCount, timeInt, newAdapter, showMsg);
    frameCount = 5;
    dataOffset = 3;
    extraBytes = 0;
    sequenceCount = 2;
  }

  @Override
  protected void onConfig(Request request)
  {
    // Sets only the low bit of the channel's sequence field and keeps the other bits.
    hwChannel.sequence |= 1;

    requestTemplates = EMPTY_TEMPLATES.clone();
    requestLengths = EMPTY_TIMEOUTS;
    tableData = EMPTY_REQUEST_CODES;
    tableSizes = EMPTY_TIMEOUT_VALUES;
  }

  @Override
  protected void applyPidFlags(ConversionItem info)
  {
    super.applyPidFlags(info);
    // A zero params[6] takes the value of params[1]; e.g. params[1] = 2 and params[6] = 0 give
    // params[6] = 2. onResponseFrame steps past a PID's data using params[6], and handleMultiRead
    // adds it into its query byte.
    if(info.params[6] == 0)
      info.params[6] = info.params[1];
  }

  @Override
  protected int onPostConfig(Request request)
  {
    // In multi-response mode no receive frame entry is added.
    if(multiRespMode > 0)
      return 0;

    // The receive id defaults to the request id plus 8, e.g. 0x7E0 gives 0x7E8; a positive
    // extraIdA replaces it.
    int filterId = request.id + 0x08;
    if(extraIdA > 0)
      filterId = extraIdA;

    hwChannel.frames.add(new Message(filterId, -1, request.id, null, true));
    return 0;
  }

  @Override
  protected int initRequestBuffers()
  {
    int ret = 0;

    // Buffers are built only once; a repeat call returns success and leaves them untouched.
    if(packets != null)
      return 0;
    // Returns 1 when no template table has been set.
    if(tableData == null)
      return 1;

    packets = new Packet[tableData.length];
    for(int i = 0; i < tableData.length; ++i)
    {
      packets[i] = new Packet();

      int cmdSize = 0;
      // E.g. tableSizes[i] = 0 gives a 4100-char buffer, while 64 gives 64.
      if(tableSizes[i] > 0)
        cmdSize = tableSizes[i];
      else
        cmdSize = 4100;

      packets[i].request = new MessageBuffer(tableData[i], cmdSize);
      setHeader(packets[i].request, 0);
    }

    // The superclass step runs before the keep-alive block below writes into requests[INDEX_0] and
    // requests[28].
    ret = super.initRequestBuffers();

    // Keep-alive modes 1 and 2 write the mode number into the char after the header start of the
    // keep-alive buffer, requests[0] and requests[28]; other modes leave those buffers as built.
    if(keepAliveMode == 1)
    {
      if(keepAliveCmd.request != null)
        keepAliveCmd.request.chars[headerStart + 1] = 1;
      requests[INDEX_0].request.chars[headerStart + 1] = 1;
      requests[28].request.chars[headerStart + 1] = 1;
    }
    else if(keepAliveMode == 2)
    {
      if(keepAliveCmd.request != null)
        keepAliveCmd.request.chars[headerStart + 1] = 2;
      requests[INDEX_0].request.chars[headerStart + 1] = 2;
      requests[28].request.chars[headerStart + 1] = 2;
    }

    // Flag 0x1000 is added, keeping existing flags, on the two packets onPidRequest uses for
    // ordinary PID reads.
    packets[EXCHANGE_11].flags |= 0x1000;
    packets[EXCHANGE_12].flags |= 0x1000;

    return ret;
  }

  @Override
  public void onPidChanged(ConversionItem item)
  {
    // For types 3 and 29, valueSpec becomes params[1] "00" entries joined by commas, e.g.
    // params[1] = 3 gives "00,00,00"; a zero count leaves valueSpec unchanged.
    if((item.params[3] == 3)
    ||(item.params[3] == 29))
    {
      if(item.params[1] == 0)
        return;
      item.valueSpec = "";
      for(int i = 0; i < item.params[1]; ++i)
      {
        if(i > 0)
          item.valueSpec = item.valueSpec + ",";
        item.valueSpec = item.valueSpec + "00";
      }
    }
  }

  @Override
  protected int writeSingle(ConversionItem info)
  {
    // Only type 29 items are written here; other types return 0 without sending anything.
    if(info.params[3] != 29)
      return 0;

    // The packet is reset from its template on each call, so bytes OR'ed in by an earlier write
    // are cleared.
    packets[EXCHANGE_21].request.setChars(tableData[EXCHANGE_21]);
    setHeader(packets[EXCHANGE_21].request, 0);

    // startIdx is the request length before the mask bytes are appended, so writeBuffer offsets
    // count from the first mask byte.
    int startIdx = packets[EXCHANGE_21].request.length;
    // params[0] goes in as two bytes right after the first header char.
    FrameUtils.writeIntBytes(2, headerStart + 1, packets[EXCHANGE_21].request.chars, info.params[0]);
    for(int i = 0; info.maskValues != null && i < info.maskValues.length; ++i)
      packets[EXCHANGE_21].request.append(info.maskValues[i]);
    // Each writeBuffer byte is OR'ed onto the appended mask byte at startIdx + params[5] + i; e.g.
    // params[5] = 1 puts writeBuffer[0] onto the second mask byte.
    for(int i = 0; info.writeBuffer != null && i < info.writeBuffer.length; ++i)
      packets[EXCHANGE_21].request.chars[startIdx + info.params[5] + i] |= info.writeBuffer[i];

    processRequest(packets[EXCHANGE_21]);

    return packets[EXCHANGE_21].result;
  }

  @Override
  protected int onPidRequest(PidDefinition pidInfo, int startIndex)
  {
    int status = 0;

    // params[3] selects the packet: 26 uses EXCHANGE_17, 21 uses EXCHANGE_12 and any other type
    // uses EXCHANGE_11. A params[4] above 10 overrides that packet's timeout, and the new value
    // stays on the packet for later sends.
    if(pidInfo.primary.params[3] == 26)
    {
      Packet packet = packets[EXCHANGE_17];
      if(pidInfo.primary.params[4] > 10)
        packet.timeout = pidInfo.primary.params[4];

      // A PID that fails the support check returns 0x0242 and nothing is sent.
      if(!isPidSupported(packet, pidInfo.primary.params[0]))
        return 0x0242;

      status = sendPidRequest(packet, pidInfo, startIndex, false);
    }
    else if(pidInfo.primary.params[3] == 21)
    {
      if(pidInfo.primary.params[4] > 10)
        packets[EXCHANGE_12].timeout = pidInfo.primary.params[4];
      packets[EXCHANGE_12].request.setChars(tableData[EXCHANGE_12]);
      status = sendPidRequest(packets[EXCHANGE_12], pidInfo, startIndex, false);
    }
    else
    {
      if(pidInfo.primary.params[4] > 10)
        packets[EXCHANGE_11].timeout = pidInfo.primary.params[4];
      packets[EXCHANGE_11].request.setChars(tableData[EXCHANGE_11]);
      status = sendPidRequest(packets[EXCHANGE_11], pidInfo, startIndex, false);
    }

    return status;
  }

  @Override
  protected void onBatchDone(SlotTable pidTable, boolean limited)
  {
    // After each batch the packets[3] request is sent; its result is not checked.
    processRequest(packets[INDEX_3]);
  }

  @Override
  public boolean acceptsUnsolicited(MessageBuffer buffer)
  {
    // Accepts headers from 0x600 through 0x6FE; the upper bound is strict, so 0x6FF is rejected.
    if((buffer.header >= 0x00000600) && (buffer.header < 0x000006ff))
      return true;

    return false;
  }

  @Override
  public boolean isExpected(MessageBuffer buffer)
  {
    return true;
  }

  @Override
  protected int decodeRead(MessageBuffer buffer)
  {
    // The read result is the third payload char.
    return buffer.chars[payloadStart + 2];
  }

  @Override
  protected void onReadComplete(Bucket bucket)
  {
    // The bucket id goes into the char after the header start before EXCHANGE_13 is sent; the
    // send's result is not passed on.
    packets[EXCHANGE_13].request.chars[headerStart + 1] = (char)bucket.id;
    processRequest(packets[EXCHANGE_13]);
  }

  @Override
  protected int handleMultiRead(Bucket bucket, int timeout)
  {
    int status = 0;

    // Items go out one request each, in list order; the first non-zero result stops the loop and
    // is returned.
    for(int i = 0; i < bucket.items.size(); ++i)
    {
      BlockItem item = bucket.items.get(i);
      int packetIdx = 1;

      // Type 6 items use packets[2] and query base 0x80; every other type uses packets[1] and base
      // 0x40.
      if(item.item.primary.params[3] == 6)
        packetIdx = 2;
      packets[packetIdx].request.setChars(tableData[packetIdx]);
      packets[packetIdx].request.chars[headerStart + 1] = (char)bucket.id;

      int query = 0x40;
      if(item.item.primary.params[3] == 6)
        query = 0x80;
      // The query byte is the base plus params[6] plus (index + 1) shifted left by 3; e.g. type 0,
      // params[6] = 2 and index 0 give 0x40 + 2 + 8 = 0x4A.
      query += item.item.primary.params[6];

      query += ((char)(item.index + 1)) << 3;
      packets[packetIdx].request.chars[headerStart + 2] = (char)query;

      // The PID number params[0] follows as two bytes.
      FrameUtils.writeIntBytes(2, headerStart + 3, packets[packetIdx].request.chars, item.item.primary.params[0]);

      processRequest(packets[packetIdx]);
      status = packets[packetIdx].result;
      if(status != 0)
        return status;
    }

    return status;
  }

  @Override
  protected int sendBatch(int blocks, int selector, SlotTable pidSlots, boolean msgSent, int typeFlags)
  {
    // All arguments are ignored; packets[0] is reset, its flags are set to exactly 1, it is sent
    // and its result returned.
    packets[INDEX_0].request.setChars(tableData[INDEX_0]);
    packets[INDEX_0].flags = 1;
    processRequest(packets[INDEX_0]);

    return packets[INDEX_0].result;
  }

  @Override
  protected int onCommandResult(Packet result, CodeBuffer codes)
  {
    // A response whose first header char is 'X' is parsed as 3-char records, and one with 's' as
    // 2-char records; any other mode returns 583.
    if(result.response.chars[headerStart] == MODE_X_FAULT_CODES)
      return parseFaultCodes(result, codes);
    else if(result.response.chars[headerStart] == MODE_S_FAULT_CODES)
      return parseStoredCodes(result, codes);
    else
    {
      logger.log(busId, channelNo, "Unsupported mode for fault codes: " + result.request.chars[headerStart]);
      return 583;
    }
  }

  private int parseFaultCodes(Packet result, CodeBuffer codes)
  {
    int status = 0;

    // The payload's second char holds the expected code count; records start after it, each made
    // of a 2-char code and one status char.
    char numCodes = result.response.chars[payloadStart + 1];

    // A zero count returns before any record is read, even if the response has more bytes.
    if(numCodes == 0)
      return 0;

    int count = 0;
    // The loop runs only while a whole 3-char record remains; e.g. a length of payloadStart + 8
    // reads records at +2 and +5 and stops at +8.
    for(int i = payloadStart + 2; i + 2 < result.response.length; i += 3)
    {
      // E.g. chars 0x01 and 0x23 give code 0x0123; zero codes are skipped and not counted.
      int code = (result.response.chars[i] << 8) + result.response.chars[i + 1];

      if(code != 0)
      {
        FaultCode faultInfo = new FaultCode(code, 0, result.response.chars[i + 2]);
        if(channel.isOpen())
          channel.writeFaultInfo(faultInfo);
        codes.values.add(faultInfo);
        ++count;
      }
    }

    // On a mismatch the parsed codes are already in codes.values and on the channel, and they stay
    // there.
    if(numCodes != count)
    {
      logger.log(busId, channelNo, getProtocolName() + ". Module: "
                      + session.name + ". Unsupported GetCodes Count Mismatch: " + (int)numCodes + "; and " + count);
      return 0x01e4;
    }

    return status;
  }

  private int parseStoredCodes(Packet result, CodeBuffer codes)
  {
    int status = 0;
    // Records start at payloadStart + 3 and are 2 chars each, with no count check; a trailing odd
    // char is not read, zero codes are skipped and the status is always 0.
    for(int i = payloadStart + 3; i + 1 < result.response.length; i += 2)
    {
      int code = (result.response.chars[i] << 8) + result.response.chars[i + 1];

      if(code != 0)
      {
        FaultCode faultInfo = new FaultCode(code, 0, 0);
        if(channel.isOpen())
          channel.writeFaultInfo(faultInfo);
        codes.values.add(faultInfo);
      }
    }

    return status;
  }

  /**
   * Fetches detail for one fault code. Mode 2 sends requests[23] carrying values[0] as two bytes,
   * then values[1] and the status byte. Any other mode sends EXCHANGE_10 with only the status as
   * the record number and fills values[0..2] from the reply. On success the reply is attached with
   * setPacket; otherwise the packet's result is returned.
   */
  private int requestCodeDetail(FaultCode code, int status, int mode)
  {
    if(mode == 2)
    {
      FrameUtils.writeIntBytes(2, headerStart + 2, requests[23].request.chars, code.values[0]);
      requests[23].request.chars[headerStart + 4] = (char)code.values[1];
      requests[23].request.chars[headerStart + 5] = (char)status;

      processRequest(requests[23]);
      if(requests[23].result == 0 && requests[23].response != null)
      {
        code.setPacket(requests[23].response, payloadStart);
      }

      if(requests[23].result != 0)
        return requests[23].result;
    }
    else
    {
      packets[EXCHANGE_10].request.chars[headerStart + 2] = (char)status;

      processRequest(packets[EXCHANGE_10]);
      if(packets[EXCHANGE_10].result == 0 && packets[EXCHANGE_10].response != null)
      {
        // values[0] is payload chars 3 and 4 as a 16-bit number, e.g. 0x12 and 0x34 give 0x1234;
        // chars 5 and 6 give values[1] and values[2].
        code.values[0] = (packets[EXCHANGE_10].response.chars[payloadStart + 3] << 8) + packets[EXCHANGE_10].response.chars[payloadStart + 4];
        code.values[1] = packets[EXCHANGE_10].response.chars[payloadStart + 5];
        code.values[2] = packets[EXCHANGE_10].response.chars[payloadStart + 6];

        code.setPacket(packets[EXCHANGE_10].response, payloadStart);
      }

      if(packets[EXCHANGE_10].result != 0)
        return packets[EXCHANGE_10].result;
    }

    return 0;
  }

  @Override
  public int onResponseFrame(FaultCode faultInfo, ResultCollector results, int status, ScratchPad log)
  {
    // In freeze frame mode the fault code's own packet is not walked; decoding goes through
    // packets[EXCHANGE_14].
    if(freezeFrameMode)
    {
      status = decodeFrameValues(faultInfo, results, packets[EXCHANGE_14]);
      return status;
    }

    if(faultInfo == null)
      return 2;

    // A code with no packet is fetched once in mode 2, and requestCodeDetail's status is not
    // checked; if there is still no packet, 2 is returned.
    if(faultInfo.packet == null)
      requestCodeDetail(faultInfo, 0, 2);
    if(faultInfo.packet == null)
      return 2;

    // Records start 8 chars into the payload; each is a 2-char PID number followed by that PID's
    // data, which is params[6] chars long.
    int position = payloadStart + 8;
    boolean foundPid = false;

    while(position + INDEX_1 < faultInfo.packet.length)
    {
      int pidOffset = 2;

      int pid = (int)FrameUtils.decodeNumber(pidOffset, position, faultInfo.packet.chars, 0);
      String PIDIndex = String.valueOf(pid);
      // PID tables are searched in the order 7, then 2, then 0, and the first match wins.
      PidDefinition freezeInfo = pidTables.get(7).get(PIDIndex);
      if(freezeInfo == null)
        freezeInfo = pidTables.get(2).get(PIDIndex);
      if(freezeInfo == null)
        freezeInfo = pidTables.get(0).get(PIDIndex);

      if(freezeInfo != null)
      {
        for(int i = 0; i < freezeInfo.pids.size(); ++i)
          emitValue(faultInfo.packet, freezeInfo.pids.get(i), position + pidOffset, results, faultInfo.packet.timestamp);

        // E.g. a PID with params[6] = 3 found at position p moves the walk to p + 5.
        position += pidOffset + freezeInfo.primary.params[6];
        foundPid = true;
      }
      else
      {
        //PID is not in the table
        logger.log(busId, channelNo, "FordCAN: missing PID freeze frame ID: " + PIDIndex);

        // An unknown PID after at least one known one ends the walk with 0, because its data
        // length is unknown; an unknown first PID returns 3.
        if(foundPid)
          break;

        return 3;
      }
    }

    return 0;
  }

  @Override
  protected int onCommandFailure(Packet packet, CodeBuffer codes)
  {
    // Logs payload chars 0 and 1 and returns 583 for every failure.
    logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame Mode: " + packet.response.chars[payloadStart] + "; Service ID: " + packet.response.chars[payloadStart + 1]);
    return 583;
  }

  private int readAllFreezeFrames(CodeBuffer codes)
  {
    // Walks record numbers 0 through 0xFE using requestCodeDetail's non-mode-2 path. The first
    // non-zero result ends the walk but still returns 0, so codes already gathered are kept;
    // records that return a packet are added to codes.
    for(int i = 0x00; i <= 0xfe; ++i)
    {
      FaultCode code = new FaultCode(0, 0, 0);
      int status = requestCodeDetail(code, i, 5);
      if(status != 0)
        return 0;

      if(code.packet != null)
      {
        if(channel.isOpen())
          channel.writeFaultInfo(code);
        codes.values.add(code);
      }
    }

    return 0;
  }

  @Override
  protected int finishCommand(int requestType, CodeBuffer codes)
  {
    // Cleared on every call so freeze frame mode does not carry over from an earlier command.
    freezeFrameMode = false;

    // In mode 5, requests whose first header char is 0x03, 0x07, 0xFF or 0x0A go through
    // dispatchRequest with requests[30].
    if((codes.mode == 5)
    && ((requests[requestType].request.chars[headerStart] == 0x03)
    ||(requests[requestType].request.chars[headerStart] == 0x07)
    ||(requests[requestType].request.chars[headerStart] == 0xff)
    ||(requests[requestType].request.chars[headerStart] == 0x0a)))
    {
      return dispatchRequest(requests[requestType].request.chars[headerStart], codes, requests[30], requests[requestType]);
    }
    else if(codes.mode == 6)
    {
      // Mode 6 handles freeze frames: id 0x02 turns on freezeFrameMode and processes
      // packets[EXCHANGE_14], while id 0x19 chooses by the first entry of codes.indices.
      if(codes.id == 0x02)
      {
        freezeFrameMode = true;
        return processResponse(codes, packets[EXCHANGE_14]);
      }
      else if(codes.id == 0x19)
      {
        // An empty index list gives no method to choose, so 583 is returned.
        if(codes.indices.size() < INDEX_1)
        {
          logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame method: ; Service ID: " + codes.id);
          return 583;
        }

        int method = codes.indices.get(0);

        // Methods 2 and 3 use the base handling and 5 reads every record; any other method, like
        // any other id, falls through to the 583 below.
        if(method == 0x02)
          return super.finishCommand(requestType, codes);
        else if(method == 0x03)
          return super.finishCommand(requestType, codes);
        else if(method == 0x05)
          return readAllFreezeFrames(codes);
      }
      logger.log(busId, channelNo, getProtocolName() + ": Unsupported freeze frame method: ; Service ID: " + codes.id);
      return 583;
    }

    // Modes other than 5 and 6, and mode 5 with any other service char, use the base handling.
    return super.finishCommand(requestType, codes);
  }

  @Override
  public int applyHardwareSettings(ReadRequest request)
  {
    // A non-zero base status is returned before any mapping request is sent.
    int status = super.applyHardwareSettings(request);

    if(status != 0)
      return status;

    // Only request id 1 sends the mapping request.
    if(request.id == 1)
    {
      return applyMapping(request);
    }

    return 0;
  }

  private int applyMapping(ReadRequest request)
  {
    // Writes 0x0200 as two bytes after the header start of requests[20].
    FrameUtils.writeIntBytes(2, headerStart + 1, requests[20].request.chars, 0x0200);
    processRequest(requests[20]);
    // On success, payload char 3 is stored in the first output as a decimal string; with no
    // outputs, the result is still returned.
    if(requests[20].result == 0 && request.outputs.size() > 0)
      request.outputs.get(0).setValue(Integer.toString((int)requests[20].response.chars[payloadStart + 3]));
    return requests[20].result;
  }

  @Override
  protected boolean supportsControl(ConversionItem info)
  {
    // Type 4 and list types support control; types 3 and 29 only when writeLength is below 3;
    // types 0 and 6 only when it is 3 or more; every other type does not.
    if((info.params[3] == 4)
    ||(info.hasListType()))
    {
      return true;
    }
    else if((info.params[3] == 3)
    ||(info.params[3] == 29))
    {
      if(info.writeLength < 3)
        return true;
      return false;
    }
    else if((info.params[3] == 0)
    ||(info.params[3] == 6))
    {
      if(info.writeLength < 3)
        return false;
      return true;
    }

    return false;
  }

  protected void sendFinalRequest()
  {
    // Sends packets[EXCHANGE_5] as it stands; onBufferCheck calls it after a transfer and does not
    // read its result.
    processRequest(packets[EXCHANGE_5]);
  }

  protected int readValue(MessageBuffer response, int offset)
  {
    int ret = 0;

    // The low nibble of the char at offset is a byte count; counts 1 to 4 decode that many
    // following chars, and any other count gives 0. E.g. 0x22 reads 2 chars from offset + 1.
    int numBytes = response.chars[offset] & 0xf;
    if(numBytes > 0 && numBytes < 5)
    {
      ret = (int)FrameUtils.decodeNumber(numBytes, offset + 1, response.chars, 0);
    }

    return ret;
  }

  protected int readOffsetValue(MessageBuffer response, int offset)
  {
    int ret = 0;

    // The high nibble is the length of the value to decode and the low nibble the number of chars
    // to skip before it; e.g. 0x20 reads 2 chars right after offset, and 0x24 skips 4 chars first.
    int addressBytes = response.chars[offset] & 0xf;
    int memoryBytes = (response.chars[offset] >> 4) & 0xf;
    if(memoryBytes > 0 && memoryBytes < 5)
    {
      ret = (int)FrameUtils.decodeNumber(memoryBytes, offset + 1 + addressBytes, response.chars, 0);
    }

    return ret;
  }

  @Override
  protected int onBufferCheck(DownloadRequest request)
  {
    int blockSize = 0, offset = 0, maxWrite = 0;

    // An empty download logs and returns 0 without sending anything, not even the final request.
    if(request.view.data.length == 0)
    {
      logger.log(busId, channelNo, "Download size is zero");
      return 0;
    }

    // The request-download packet carries params[6] and params[5] in the two chars after the
    // header start, then a length field built by writeLengthValue from params[5], params[4] and
    // the size (sizeHint when positive, otherwise the data length).
    packets[EXCHANGE_6].request.setChars(tableData[EXCHANGE_6]);
    packets[EXCHANGE_6].request.chars[headerStart + 1] = (char)(request.view.params[6]);
    packets[EXCHANGE_6].request.chars[headerStart + 2] = (char)(request.view.params[5]);
    FrameUtils.writeLengthValue(packets[EXCHANGE_6].request, (int)request.view.params[5], (int)request.view.params[4],
            request.view.sizeHint > 0 ? request.view.sizeHint : request.view.data.length, 0);

    // When bit 0 of params[0] is set, the send lock is held for the whole download; every path
    // past the empty check reaches the unlock below.
    if((request.view.params[0] & 0x00000001L) > 0)
    {
      lockSend();
    }

    processRequest(packets[EXCHANGE_6]);

    // A failed request-download copies its result into EXCHANGE_7, whose result is what this
    // method returns on every path.
    if(packets[EXCHANGE_6].result == 0)
    {
      // The block size is the reply value minus 2; e.g. a reply of 0x0102 gives 256 data chars per
      // block.
      blockSize = readOffsetValue(packets[EXCHANGE_6].response, headerStart + 1) - 2;
      if(blockSize > 0)
      {
        // The block count rounds up: 1000 chars in 256-char blocks give 4 blocks, and the last one
        // holds 232.
        int numBlocks = request.view.data.length / blockSize;

        if((request.view.data.length % blockSize) > 0)
          ++numBlocks;

        // Each block waits up to maxWait for its reply.
        packets[EXCHANGE_7].timeout = maxWait;

        for(int cnt = 0; cnt < numBlocks; ++cnt)
        {
          // The last block takes whatever is left of the data.
          if(cnt == numBlocks - 1)
            blockSize = request.view.data.length - offset;

          maxWrite = offset;
          packets[EXCHANGE_7].request.setChars(tableData[EXCHANGE_7]);
          // The block counter starts at 1 and keeps only its low byte, so it goes 0xFF and then
          // 0x00.
          packets[EXCHANGE_7].request.chars[headerStart + 1] = (char)((cnt + 1) & 0x00ff);
          for(int i = 0; i < blockSize && i + maxWrite < request.view.data.length; ++i)
          {
            packets[EXCHANGE_7].request.chars[packets[EXCHANGE_7].request.length] = request.view.data[i + maxWrite];
            ++packets[EXCHANGE_7].request.length;
          }

          processRequest(packets[EXCHANGE_7]);

          // A failed block stops the loop, and its result becomes the method's result.
          if(packets[EXCHANGE_7].result != 0)
            break;

          // The echoed block number is compared only when config value 17 is zero and replay mode
          // is off; a mismatch is logged but the download continues.
          if(!((globalSettings.getConfigValue(17) != 0)||(globalSettings.replayMode))
          &&((packets[EXCHANGE_7].response.chars[headerStart + 1] & 0xff) != (packets[EXCHANGE_7].request.chars[headerStart + 1] & 0xff)))
          {
            logger.log(busId, channelNo, "Block count mismatch between tx and rx. TX block number: " + (int)packets[EXCHANGE_7].request.chars[headerStart + 1] + " ; Rx Block number: " + (int)packets[EXCHANGE_7].response.chars[headerStart + 1]);
          }

          offset += blockSize;
        }
      }
      else
      {
        // A block size of zero or less logs and fails with result 2.
        logger.log(busId, channelNo, "Max download size is zero");
        packets[EXCHANGE_7].result = 2;
      }
    }
    else
      packets[EXCHANGE_7].result = packets[EXCHANGE_6].result;

    // The final request is sent on success, and also on failure unless bit 1 of params[0] is set.
    if(packets[EXCHANGE_7].result == 0 || (request.view.params[0] & 0x00000002L) == 0)
    {
      sendFinalRequest();
    }

    if((request.view.params[0] & 0x00000001L) > 0)
    {
      unlockSend();
    }

    return packets[EXCHANGE_7].result;
  }

  @Override
  protected int writeDataBlock(DownloadRequest request)
  {
    // EXCHANGE_8 is reset, params[3] and a 2-byte params[4] are written, and then all data chars
    // are appended; null data sends the header fields only.
    packets[EXCHANGE_8].request.setChars(tableData[EXCHANGE_8]);
    packets[EXCHANGE_8].request.chars[headerStart + 1] = (char)(request.view.params[3]);
    FrameUtils.writeIntBytes(2, headerStart + 2, packets[EXCHANGE_8].request.chars, (int)request.view.params[4]);

    for(int i = 0; request.view.data != null && i < request.view.data.length; ++i)
    {
      packets[EXCHANGE_8].request.chars[packets[EXCHANGE_8].request.length] = request.view.data[i];
      ++packets[EXCHANGE_8].request.length;
    }

    processRequest(packets[EXCHANGE_8]);

    return packets[EXCHANGE_8].result;
  }

  @Override
  protected int sendTransfer(DownloadRequest request)
  {
    // The EXCHANGE_9 packet is reset and its header rewritten before buildTransfer fills it.
    packets[EXCHANGE_9].request.setChars(tableData[EXCHANGE_9]);

    setHeader(packets[EXCHANGE_9].request, 0);

    return buildTransfer(request, packets[EXCHANGE_9]);
  }

  @Override
  protected Packet selectPacket(PidDefinition pidInfo)
  {
    Packet ret = null;

    // Types 23, 24 and 25 map to EXCHANGE_14, 15 and 16; every other type gets null.
    if(pidInfo.primary.params[3] == 23)
      ret = packets[EXCHANGE_14];
    else if(pidInfo.primary.params[3] == 24)
      ret = packets[EXCHANGE_15];
    else if(pidInfo.primary.params[3] == 25)
      ret = packets[EXCHANGE_16];

    return ret;
  }

  @Override
  protected Packet buildResetRequest(ConversionItem requestType)
  {
    // Writes params[0] as two bytes into EXCHANGE_18 without resetting it from its template, and
    // returns the packet unsent.
    FrameUtils.writeIntBytes(2, headerStart + 1, packets[EXCHANGE_18].request.chars, requestType.params[0]);
    return packets[EXCHANGE_18];
  }

  @Override
  protected Packet selectBufferFor(CodeBuffer codes)
  {
    // Mode 1 writes codes.id as one byte into EXCHANGE_19 and mode 3 into EXCHANGE_20; other modes
    // return null.
    if(codes.mode == 1)
    {
      FrameUtils.writeIntBytes(1, headerStart + 1, packets[EXCHANGE_19].request.chars, codes.id);
      return packets[EXCHANGE_19];
    }
    else if(codes.mode == 3)
    {
      FrameUtils.writeIntBytes(1, headerStart + 1, packets[EXCHANGE_20].request.chars, codes.id);
      return packets[EXCHANGE_20];
    }

    return null;
  }

  @Override
  public int getStatus(int errorCode)
  {
    // 1006 maps to 2, 1007 maps to 130 and every other code maps to 0.
    if(errorCode == 1006)
      return 2;
    else if(errorCode == 1007)
      return 130;
    return 0;
  }
}
