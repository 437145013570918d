package com.Dalrarel.VCI.protocol;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VCI.ChannelTable;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.VCI.module.AddressRange;
import com.Dalrarel.VCI.module.MemoryMapManager;
import com.Dalrarel.VCI.record.RecordEntry;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.NamedValue;

import java.util.Enumeration;

public class KW2000Protocol extends RawDataProtocol implements KW2000RequestTables
{
    private EvalContext evalContext;
    protected boolean forceHeader, useAltHeader, sendEnabled;
    protected int pollInterval, initMode, variantFlag, slowTimeout, startDelay, startDelayB, readDelay, readCount, shortTimeout, headerFormat, fillMode, extraId, packetTimeout, packetLimit, readDataStart, pendingCount, channelMask, pendingFlagCode, pendingFlag, altMode;
protected Packet[] packets;
protected char[][] packetTemplates;
protected int[] packetSizes;
private int responseIndex;
private int freezeFlags;
private boolean freezeFramesRead;
private ChannelTable freezeFrames;
protected int responseFormat;
protected int extendedLength;
protected int codeCount;
protected int codeGroupIndex;
protected int maxWaitTime;
private int subFunction;
private int secondSubFunction;
private int recordId;
private int frameIndex;
public KW2000Protocol(final int busIndex, final int channelIndex, final DiagSession diagSession, final ScratchPad scratchPad) {
        super(busIndex, channelIndex, diagSession, scratchPad);
        this.packets = null;
        this.packetTemplates = null;
        this.packetSizes = null;
        this.responseIndex = -1;
        this.freezeFlags = 0;
        this.freezeFramesRead = false;
        this.freezeFrames = null;
        this.responseFormat = 1;
        this.extendedLength = 0;
        this.codeCount = 0;
        this.codeGroupIndex = 0;
        this.maxWaitTime = 1000;
        this.subFunction = -1;
        this.secondSubFunction = -1;
        this.recordId = -1;
        this.frameIndex = 0;
        this.pollInterval = 250;
        this.responseRetries = 2;
        this.keyBytes[0] = 0;
        this.forceHeader = true;
        this.timeoutMs = 200;
        if (diagSession.protocolId == 39) {
            this.initMode = 3;
            this.variantFlag = 1;
        }
        if (diagSession.protocolId == 56) {
            this.initMode = 3;
            this.slowTimeout = 500;
        }
        if (diagSession.protocolId == 73) {
            this.extendedLength = 1;
        }
        if (diagSession.protocolId == 41 || diagSession.protocolId == 42) {
            this.responseFormat = 0;
            this.controlMode = 1;
            this.useAltHeader = true;
            this.startDelay = 1000;
            this.startDelayB = 1200;
            this.readDelay = 100;
            this.readCount = 1;
        }
    }
    
    @Override
    protected String getProtocolName() {
        return "VCIKW2000";
    }
    
    private void loadTemplates(final int initMode) {
        this.headerStart = KW2000Protocol.HEADER_LENGTHS[initMode];
        this.payloadStart = KW2000Protocol.HEADER_LENGTHS[initMode];
        this.responseIndex = KW2000Protocol.RESPONSE_INDICES[initMode];
        this.requestTemplates = KW2000Protocol.templateSets[initMode].clone();
        this.requestLengths = KW2000Protocol.lengthTable.clone();
        this.packetTemplates = KW2000Protocol.groupTemplates[initMode];
        this.packetSizes = KW2000Protocol.groupIndices;
        if (this.protocolId == 18) {
            this.requestTemplates[11] = this.packetTemplates[2].clone();
            this.requestTemplates[18] = this.packetTemplates[3].clone();
        }
        if (this.protocolId == 30) {
            this.shortTimeout = 252;
            this.requestTemplates[13] = this.packetTemplates[13].clone();
        }
        if (this.protocolId == 56) {
            this.requestTemplates[13] = this.packetTemplates[25].clone();
        }
        if (this.protocolId == 73) {
            this.requestTemplates[13] = this.packetTemplates[26].clone();
            this.requestTemplates[18] = this.packetTemplates[27].clone();
            this.requestTemplates[17] = this.packetTemplates[28].clone();
        }
        if (this.protocolId == 39) {
            this.requestTemplates[18] = this.packetTemplates[5].clone();
            this.requestTemplates[17] = this.packetTemplates[6].clone();
            this.requestTemplates[27] = this.packetTemplates[18].clone();
            this.requestTemplates[2] = this.packetTemplates[19].clone();
            this.requestTemplates[28] = this.packetTemplates[19].clone();
            this.requestTemplates[0] = this.packetTemplates[19].clone();
            this.requestLengths[0] = 10;
            this.requestLengths[13] = 0;
        }
        if (this.session.protocolId == 41 || this.session.protocolId == 42) {
            this.requestTemplates[2] = this.packetTemplates[15].clone();
            this.requestTemplates[28] = this.packetTemplates[15].clone();
            this.requestTemplates[17] = this.packetTemplates[16].clone();
            this.requestTemplates[13] = new char[0];
            this.requestLengths[13] = 0;
        }
        if (this.session.protocolId == 48) {
            this.requestTemplates[28] = this.packetTemplates[20].clone();
        }
        if (this.session.protocolId == 56) {
            this.responseMode = 6;
        }
    }
    
    @Override
    protected void onConfig(final Request request) {
        if (this.headerStart >= 0) {
            return;
        }
        this.headerFormat = 2;
        this.loadTemplates(2);
        this.keepAliveMs = 3000L;
        this.responseMode = 1;
    }
    
    @Override
    public int setSetting(final int key, final int value) {
        if (key == 192) {
            this.responseFormat = value;
        }
        else if (key == 201) {
            this.extendedLength = value;
        }
        else if (key == 1014) {
            this.freezeFlags = value;
        }
        else if (key == 263) {
            this.recordId = value;
        }
        else if (key == 261) {
            this.subFunction = value;
        }
        else if (key == 262) {
            this.secondSubFunction = value;
        }
        else if (key == 309) {
            this.frameIndex = value;
        }
        return super.setSetting(key, value);
    }
    
    @Override
    protected int fillResponse(final ReadRequest readRequest, final Packet packet) {
        packet.flags |= 0x1;
        final int responseTimeout = this.responseTimeout;
        this.lockSend();
        this.responseTimeout = this.timeoutMs;
        this.processRequest(packet);
        String string = "";
        long lastReceived = this.identity.getElapsedMillis();
        packet.flags &= 0xFFFFFFFE;
        packet.flags |= 0x2;
        int firstSequence = -1;
        boolean first = true;
        // Keep collecting text while responses of the same sequence keep arriving
        while (this.identity.getElapsedMillis() - lastReceived < this.timeoutMs) {
            this.processRequest(packet);
            if (packet.result == 0 && packet.response != null) {
                int sequence;
                if (this.sequenceIndex > 0) {
                    sequence = packet.response.chars[this.sequenceIndex];
                }
                else {
                    sequence = -1;
                }
                if (first) {
                    firstSequence = sequence;
                    first = false;
                }
                if (firstSequence == sequence) {
                    lastReceived = this.identity.getElapsedMillis();
                    string += this.extractAlnum(3, packet.response);
                }
            }
            this.waiter.awaitTimeout(50L);
        }
        this.responseTimeout = responseTimeout;
        this.unlockSend();
        if (string.length() > 0) {
            packet.result = 0;
        }
        if (packet.result == 0 && readRequest.outputs.size() > 0) {
            readRequest.outputs.get(0).setValue(string);
        }
        return packet.result;
    }
    
    @Override
    protected void writeFrame(final MessageBuffer messageBuffer, final int config) {
        super.writeFrame(messageBuffer, config);
        if (this.multiRespMode > 0 && this.responseIndex >= 0) {
            messageBuffer.chars[this.responseIndex] |= 0x40;
        }
    }
    
    @Override
    public int startMessages() {
        if ((this.protocolId == 42 || this.protocolId == 41) && this.freezeFlags > 0) {
            this.waitPeriodicStop();
        }
        return super.startMessages();
    }
    
    @Override
    protected boolean matchesMessage(final MessageBuffer first, final MessageBuffer second) {
        return first.chars[this.payloadStart] == second.chars[this.payloadStart];
    }
    
    private void waitPeriodicStop() {
        if (this.freezeFramesRead || this.packets == null) {
            return;
        }
        this.packets[21].timeout = this.maxWaitTime;
        this.packets[21].flags |= 32768;
        this.packets[21].request.chars[this.headerStart + 1] = '\u0001';
        this.processRequest(this.packets[21]);
        if (this.packets[21].result != 0 || this.packets[21].children == null) {
            return;
        }
        if (this.freezeFrames == null) {
            this.freezeFrames = new ChannelTable(5);
        }
        for (int i = 0; i < this.packets[21].children.size(); ++i) {
            FrameUtils.parseRecords(this.packets[21].children.get(i), this.freezeFrames, this.payloadStart);
        }
        for (int j = 0; j < this.session.messages.size(); ++j) {
            final PidDefinition pidDefinition = this.session.messages.get(j);
            if (pidDefinition.primary.params[3] == 5) {
                final RecordEntry recordEntry = this.freezeFrames.channels.get(new Integer(pidDefinition.primary.params[0]));
                if (recordEntry == null) {
                    if ((this.freezeFlags & 0x1) > 0) {
                        pidDefinition.setHold();
                    }
                }
                else {
                    if (this.controlMode == 0) {
                        pidDefinition.flags |= 0x8;
                    }
                    if ((this.freezeFlags & 0x2) > 0) {
                        pidDefinition.setSlotCount(recordEntry.filledCount);
                    }
                    if ((this.freezeFlags & 0x8) > 0) {
                        pidDefinition.markUnmatched(recordEntry.samples);
                    }
                    if ((this.freezeFlags & 0x4) > 0) {
                        pidDefinition.shiftAddresses(recordEntry.emptyCounts);
                    }
                    if ((this.freezeFlags & 0x10) > 0) {
                        pidDefinition.markOutOfRange();
                    }
                    if ((this.freezeFlags & 0x20) > 0) {
                        if (this.evalContext == null) {
                            (this.evalContext = new EvalContext()).setVariableCount(1);
                        }
                        pidDefinition.filterFixedMasks(recordEntry.filledSamples, recordEntry.filledCount, this.evalContext);
                    }
                    pidDefinition.updateHoldFlag();
                }
            }
        }
        this.freezeFramesRead = true;
    }
    
    @Override
    protected boolean supportsControl(final ConversionItem conversionItem) {
        if (conversionItem.params[3] == 13 || conversionItem.params[3] == 14) {
            return true;
        }
        if (conversionItem.params[3] == 2 || conversionItem.params[3] == 4) {
            return true;
        }
        if (conversionItem.params[3] == 5 || conversionItem.params[3] == 6) {
            return conversionItem.writeLength >= 3;
        }
        return (conversionItem.params[3] == 3 || conversionItem.params[3] == 28 || conversionItem.params[3] == 15) && conversionItem.writeLength < 3;
    }
    
    @Override
    protected void applyPidFlags(final ConversionItem conversionItem) {
        super.applyPidFlags(conversionItem);
        if (conversionItem.params[3] == 11) {
            conversionItem.params[2] |= 0x1;
        }
        if (this.globalSettings.getSettingValue(27) <= 0 && !this.globalSettings.isConfigEnabled(2) && !this.session.owner.enabled) {
            if (conversionItem.params[3] == 11) {
                conversionItem.extraFlags |= 0x1;
            }
        }
    }
    
    private void checkPeriodic() {
        if (this.initMode < 0 || this.initMode > 3) {
            if (this.keyBytes[0] < 2 || this.keyBytes[0] >= this.keyBytes.length) {
                return;
            }
            final int kw1 = this.keyBytes[this.keyBytes[0] - 1];
            if (this.channel.isOpen()) {
                this.channel.writeLine("Init OK. KW1: " + kw1 + "; KW2: " + this.keyBytes[this.keyBytes[0]]);
            }
            if ((kw1 & 0x8) > 0) {
                if ((kw1 & 0x1) > 0) {
                    this.loadTemplates(2);
                }
                else {
                    this.loadTemplates(3);
                }
            }
            else if ((kw1 & 0x4) > 0) {
                this.loadTemplates(0);
            }
            else if ((kw1 & 0x2) > 0) {
                this.loadTemplates(1);
            }
        }
        else {
            this.loadTemplates(this.initMode);
        }
    }
    
    @Override
    protected int initRequestBuffers() {
        this.checkPeriodic();
        if (this.packets != null) {
            return 0;
        }
        if (this.packetTemplates == null) {
            return 1;
        }
        this.packets = new Packet[this.packetTemplates.length];
        for (int i = 0; i < this.packetTemplates.length; ++i) {
            this.packets[i] = new Packet();
            int size;
            if (this.packetSizes[i] > 0) {
                size = this.packetSizes[i];
            }
            else {
                size = 4100;
            }
            this.packets[i].request = new MessageBuffer(this.packetTemplates[i], size);
            this.writeFrame(this.packets[i].request, 0);
        }
        final int initRequestBuffers = super.initRequestBuffers();
        if (this.fillMode == 1) {
            if (this.keepAliveCmd.request != null) {
                this.keepAliveCmd.request.chars[this.keepAliveCmd.request.length++] = '\u0001';
                this.onReadResult(this.keepAliveCmd.request, 1);
            }
            if (this.hasBuffer(28)) {
                this.requests[28].request.chars[this.requests[28].request.length++] = '\u0001';
                this.onReadResult(this.requests[28].request, 1);
            }
        }
        return initRequestBuffers;
    }
    
    @Override
    protected int onPostConfig(final Request request) {
        if (this.multiRespMode > 0) {
            for (int i = 0; i < 256; ++i) {
                this.hwChannel.frames.add(new Message(i, 0, 0, null, false));
            }
            return 0;
        }
        this.hwChannel.frames.add(new Message(request.id, 0, 0, null, false));
        if (this.extraId > 0) {
            this.hwChannel.frames.add(new Message(this.extraId, 0, 0, null, false));
        }
        this.hwChannel.frames.add(new Message(0, 0, 0, null, true));
        return 0;
    }
    
    @Override
    protected int handleMultiRead(final Bucket bucket, final int mode) {
        final char b = '\u0001';
        this.packets[b].request.setChars(this.packetTemplates[b]);
        this.writeFrame(this.packets[b].request, 0);
        this.packets[b].request.chars[this.headerStart + 1] = (char)bucket.id;
        int position = 1;
        for (int i = 0; i < bucket.items.size(); ++i) {
            final BlockItem blockItem = bucket.items.get(i);
            this.packets[b].request.chars[this.packets[b].request.length++] = '\u0002';
            this.packets[b].request.chars[this.packets[b].request.length++] = (char)position;
            this.packets[b].request.chars[this.packets[b].request.length++] = (char)blockItem.item.primary.params[6];
            position += blockItem.item.primary.params[6];
            this.packets[b].request.length += 2;
            FrameUtils.writeIntBytes(2, this.packets[b].request.length - 2, this.packets[b].request.chars, blockItem.item.primary.params[0]);
            this.packets[b].request.chars[this.packets[b].request.length++] = '\u0001';
            this.onReadResult(this.packets[b].request, 6);
        }
        this.processRequest(this.packets[b]);
        if (this.packets[b].result != 0 && this.channel.isOpen()) {
            this.channel.writeLine("ERROR DEFINE PACKET " + bucket.id + " PID Module " + this.lastConfig);
        }
        return this.packets[b].result;
    }
    
    @Override
    protected Packet buildResetRequest(final ConversionItem conversionItem) {
        if (this.protocolId == 30) {
            final char c = '\u001a';
            this.requests[c].request.setChars(this.requestTemplates[c]);
            this.writeFrame(this.requests[c].request, 0);
            FrameUtils.writeIntBytes(1, this.headerStart + 1, this.requests[c].request.chars, conversionItem.params[0]);
            for (int i = 0; conversionItem.maskValues != null && i < conversionItem.maskValues.length; ++i) {
                this.requests[c].request.append(conversionItem.maskValues[i]);
                this.onReadResult(this.requests[c].request, 1);
            }
            this.requests[c].request.append('ÿ');
            this.onReadResult(this.requests[c].request, 1);
            return this.requests[c];
        }
        if (this.protocolId == 39) {
            return this.requests[14];
        }
        return super.buildResetRequest(conversionItem);
    }
    
    public int startInit(final Request request) {
        this.loadTemplates(0);
        this.requests = null;
        this.packets = null;
        this.keepAliveCmd.request = null;
        this.initMode = -1;
        this.keyBytes[0] = 0;
        final int ensureStarted = this.ensureStarted(request.id);
        if (ensureStarted != 0) {
            return ensureStarted;
        }
        if (this.responseMode == 1 || this.responseMode == 6) {
            this.keyBytes[0] = this.multiRespMode;
            this.keyBytes[1] = this.shortTimeout;
        }
        if (this.hardware.transmit(this.responseMode, this.hwChannel, this.lastConfig, this.keyBytes, this.session.address) != 0) {
            final NamedValue errorFor = this.findResult(1);
            int code;
            if (errorFor != null) {
                code = errorFor.value;
            }
            else {
                code = 1;
            }
            return code;
        }
        if (this.session != null && this.session.handle != null) {
            return this.resultFor(this.requests[0]);
        }
        this.packets[14].timeout = this.packetTimeout;
        this.packets[14].limit = this.packetLimit;
        this.processRequest(this.packets[14]);
        // Retry with the alternate template set when the first attempt fails
        if (this.packets[14].result != 0) {
            this.loadTemplates(2);
            this.requests = null;
            this.packets = null;
            this.initMode = -1;
            this.keyBytes[0] = 0;
            this.keepAliveCmd.request = null;
            this.ensureStarted(request.id);
            this.writeFrame(this.packets[14].request, 0);
            this.processRequest(this.packets[14]);
        }
        return this.resultFor(this.packets[14]);
    }
    
    @Override
    public int sendWithRetry(final Request request) {
        if (this.protocolId == 30) {
            return this.startInit(request);
        }
        return super.sendWithRetry(request);
    }
    
    private int rebuildQueues() {
        this.pauseProtocol();
        this.sendEnabled = false;
        this.loadTemplates(2);
        this.requests = null;
        this.packets = null;
        this.initMode = -1;
        this.keyBytes[0] = 0;
        this.keepAliveCmd.request = null;
        this.ensureStarted(this.lastConfig);
        this.requests[1].flags |= 0x10040;
        this.processRequest(this.requests[1]);
        if (this.requests[1].result != 0) {
            this.loadTemplates(0);
            this.requests = null;
            this.packets = null;
            this.initMode = -1;
            this.keyBytes[0] = 0;
            this.keepAliveCmd.request = null;
            this.ensureStarted(this.lastConfig);
            this.processRequest(this.requests[1]);
        }
        return this.requests[1].result;
    }
    
    @Override
    public int runInit() {
        if (this.protocolId == 30) {
            return this.rebuildQueues();
        }
        return super.runInit();
    }
    
    @Override
    protected int sendWriteControl(final ConversionItem conversionItem) {
        if (this.protocolId == 73 && conversionItem.params[3] == 3) {
            return this.applyMapping(conversionItem.flow);
        }
        if (this.protocolId == 30) {
            final char c = '\u001a';
            this.requests[c].request.setChars(this.requestTemplates[c]);
            this.writeFrame(this.requests[c].request, 0);
            final int length = this.requests[c].request.length;
            FrameUtils.writeIntBytes(1, this.headerStart + 1, this.requests[c].request.chars, conversionItem.params[0]);
            for (int i = 0; conversionItem.maskValues != null && i < conversionItem.maskValues.length; ++i) {
                this.requests[c].request.append(conversionItem.maskValues[i]);
                this.onReadResult(this.requests[c].request, 1);
            }
            this.requests[c].request.append('\0');
            this.onReadResult(this.requests[c].request, 1);
            for (int j = 0; conversionItem.writeBuffer != null && j < conversionItem.writeBuffer.length; ++j) {
                if (this.requests[c].request == null || this.requests[c].request.chars == null || length + conversionItem.params[5] + j >= this.requests[c].request.chars.length) {
                    return 572;
                }
                this.requests[c].request.chars[length + conversionItem.params[5] + j] |= conversionItem.writeBuffer[j];
            }
            this.processRequest(this.requests[c]);
            return this.requests[c].result;
        }
        return super.sendWriteControl(conversionItem);
    }
    
    @Override
    protected int sendBatch(final int first, final int count, final SlotTable slotTable, final boolean fast, final int mode) {
        if (slotTable.spareBuckets.size() == 0) {
            return 0;
        }
        final char b2 = '\0';
        final Bucket bucket = slotTable.spareBuckets.get(b2);
        this.packets[b2].request.chars[this.headerStart + 1] = (char)bucket.id;
        this.processRequest(this.packets[b2]);
        if (this.packets[b2].result != 0) {
            return this.packets[b2].result;
        }
        bucket.count = 1;
        this.readDataStart = this.payloadStart + 2;
        this.processReadMessage(bucket, this.packets[b2].response);
        return 0;
    }
    
    /** Decodes the values of the bucket's PIDs from its block reply, the data starting at readDataStart. */
    private void processReadMessage(final Bucket bucket, final MessageBuffer messageBuffer) {
        for (final BlockItem blockItem : bucket.items) {
            for (int i = 0; i < blockItem.item.pids.size(); ++i) {
                this.emitValue(messageBuffer, blockItem.item.pids.get(i), this.readDataStart + blockItem.index, null, messageBuffer.timestamp);
            }
        }
    }
    
    @Override
    protected int decodeRead(final MessageBuffer messageBuffer) {
        return messageBuffer.chars[this.payloadStart + 1];
    }
    
    protected void markDataStart(final MessageBuffer messageBuffer) {
        if (messageBuffer.chars[0] == '\u0080') {
            this.payloadStart = KW2000Protocol.HEADER_LENGTHS[3];
        }
        else if (messageBuffer.chars[0] < '\u0080') {
            if (messageBuffer.chars[0] == '\0') {
                this.payloadStart = KW2000Protocol.HEADER_LENGTHS[1];
            }
            else {
                this.payloadStart = KW2000Protocol.HEADER_LENGTHS[0];
            }
        }
        else {
            this.payloadStart = KW2000Protocol.HEADER_LENGTHS[2];
        }
    }
    
    @Override
    protected int onCommandResult(final Packet packet, final CodeBuffer codeBuffer) {
        if (packet.response.chars[this.payloadStart] == 'X') {
            return this.readCodesByCount(packet, codeBuffer, false);
        }
        if (packet.response.chars[this.payloadStart] == 'Y') {
            return this.readWordCodes(packet, codeBuffer);
        }
        if (packet.response.chars[this.payloadStart] == 'W') {
            return this.readByteCodes(packet, codeBuffer);
        }
        if (packet.response.chars[this.payloadStart] == 'ã') {
            return this.readSingleByteCodes(packet, codeBuffer);
        }
        if (packet.response.chars[this.payloadStart] == 'â') {
            return this.readIndexedCodes(packet, codeBuffer);
        }
        if (packet.response.chars[this.payloadStart] == 'S' && this.protocolId == 39) {
            final int countedCodes = this.readCountedCodes(packet, codeBuffer);
            this.codeGroupIndex = 0;
            this.codeCount = 0;
            return countedCodes;
        }
        if (packet.response.chars[this.payloadStart] == 'S' || packet.response.chars[this.payloadStart] == 'C') {
            return this.readRangedCodes(packet, codeBuffer);
        }
        this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ": Unsupported GetCodes Mode: " + String.valueOf((int) packet.response.chars[this.payloadStart]));
        return 583;
    }
    
    protected int readCodesDirect(final int slot, final CodeBuffer codeBuffer) {
        if (codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
            this.requests[slot].request.setChars(this.requestTemplates[3]);
            this.writeFrame(this.requests[slot].request, 0);
            this.requests[slot].request.chars[this.headerStart] = '\u0012';
            this.requests[slot].request.chars[this.requests[slot].request.length++] = '\0';
            this.requests[slot].request.chars[this.requests[slot].request.length++] = '\0';
            this.onReadResult(this.requests[slot].request, 2);
        }
        boolean anyRead = false;
        int status = 0;
        if (this.sendCount == 5) {
            this.requests[slot].flags &= 0xFFFFFFFD;
            this.lockSend();
            this.pendingCount = 1;
            this.channelMask = 0;
        }
        for (int i = 0; i <= this.extraBytes; ++i) {
            if (this.channelMask <= 0 || (this.sendCount != 3 && this.sendCount != 4 && this.sendCount != 6 && this.sendCount != 7) || (1 << i & this.channelMask) > 0) {
                this.requests[slot].request.chars[this.headerStart + 1] = (char)i;
                if (this.sendCount == 5) {
                    this.requests[slot].request.chars[this.headerStart + 1] = 'ÿ';
                }
                this.processRequest(this.requests[slot]);
                if (this.sendCount == 5) {
                    this.requests[slot].flags |= 0x2;
                }
                if (this.requests[slot].result != 0) {
                    status = this.requests[slot].result;
                    if (this.pendingCount > 0) {
                        if (this.sendCount == 5) {
                            this.unlockSend();
                        }
                        Label_0246: {
                            if (anyRead) {
                                break Label_0246;
                            }
                            return status;
                        }
                        return 0;
                    }
                    continue;
                }
                else {
                    this.parseCodeRecord(this.requests[slot].response, codeBuffer);
                    anyRead = true;
                }
            }
        }
        if (this.sendCount == 5) {
            this.unlockSend();
        }
        Label_0263: {
            if (anyRead) {
                break Label_0263;
            }
            return status;
        }
        return 0;
    }
    
    private int parseCodeRecord(final MessageBuffer messageBuffer, final CodeBuffer codeBuffer) {
        if (this.sendCount == 3 || this.sendCount == 4 || this.sendCount == 5 || this.sendCount == 6 || this.sendCount == 7) {
            int offset = this.payloadStart + 4;
            if (this.sendCount == 4) {
                offset = messageBuffer.length - 2;
            }
            if (this.sendCount == 6) {
                offset = this.payloadStart + 2;
            }
            if (this.sendCount == 7) {
                offset = messageBuffer.length - 3;
            }
            final int value = (messageBuffer.chars[offset] << 8) + messageBuffer.chars[offset + 1];
            FaultCode faultCode;
            if (this.sendCount == 7) {
                faultCode = new FaultCode(value, 0, messageBuffer.chars[offset + 2]);
            }
            else {
                faultCode = new FaultCode(value, 0, 0);
            }
            if (this.channel.isOpen()) {
                this.channel.writeFaultInfo(faultCode);
            }
            codeBuffer.values.add(faultCode);
            faultCode.setPacket(messageBuffer, this.payloadStart);
        }
        return 0;
    }
    
    @Override
    public int sendCommand(final CodeBuffer codeBuffer) {
        if ((this.protocolId == 41 || this.protocolId == 42) && codeBuffer.mode == 5 && codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
            this.requestTemplates[18] = this.packetTemplates[8].clone();
            int result = super.sendCommand(codeBuffer);
            if (result == this.pendingFlagCode) {
                this.pendingFlag = 1;
                result = 0;
            }
            else if (result != 0) {
                this.requestTemplates[18] = this.packetTemplates[7].clone();
                result = super.sendCommand(codeBuffer);
                if (result == this.pendingFlagCode) {
                    this.pendingFlag = 1;
                    result = 0;
                }
            }
            else {
                this.requestTemplates[18] = this.packetTemplates[9].clone();
                result = super.sendCommand(codeBuffer);
                if (result == this.pendingFlagCode) {
                    this.pendingFlag = 1;
                    result = 0;
                }
            }
            return result;
        }
        if (this.protocolId == 30) {
            if (codeBuffer.mode == 5 && codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
                this.requestTemplates[18] = this.packetTemplates[4].clone();
                int result = super.sendCommand(codeBuffer);
                if (result != 0) {
                    this.requestTemplates[18] = this.packetTemplates[10].clone();
                    result = super.sendCommand(codeBuffer);
                }
                return result;
            }
            if (codeBuffer.mode == 0 && codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
                super.sendCommand(codeBuffer);
                return 0;
            }
        }
        if (this.protocolId == 56) {
            if (codeBuffer.mode == 5 && codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
                if (this.subMode == 4) {
                    this.responseFormat = 1;
                    this.requestTemplates[18] = this.packetTemplates[24].clone();
                    if (this.subFunction >= 0) {
                        this.requestTemplates[18][this.headerStart + 1] = (char)this.subFunction;
                    }
                    if (this.recordId >= 0) {
                        this.requestTemplates[18][this.headerStart + 2] = (char)(this.recordId >> 8 & 0xFF);
                        this.requestTemplates[18][this.headerStart + 3] = (char)(this.recordId & 0xFF);
                    }
                    return super.sendCommand(codeBuffer);
                }
                if (this.subMode == 3) {
                    this.responseFormat = 1;
                    this.requestTemplates[18] = this.packetTemplates[24].clone();
                    if (this.subFunction >= 0) {
                        this.requestTemplates[18][this.headerStart + 1] = (char)this.subFunction;
                    }
                    if (this.recordId >= 0) {
                        this.requestTemplates[18][this.headerStart + 2] = (char)(this.recordId >> 8 & 0xFF);
                        this.requestTemplates[18][this.headerStart + 3] = (char)(this.recordId & 0xFF);
                    }
                    final int result = super.sendCommand(codeBuffer);
                    if (result != 0) {
                        return result;
                    }
                    if (this.secondSubFunction >= 0) {
                        this.requestTemplates[18][this.headerStart + 1] = (char)this.secondSubFunction;
                    }
                    return super.sendCommand(codeBuffer);
                }
                else {
                    if (this.subMode == 2) {
                        this.responseFormat = 0;
                        this.requestTemplates[18] = this.packetTemplates[23].clone();
                        this.requestTemplates[18][this.headerStart] = '\u0003';
                        return super.sendCommand(codeBuffer);
                    }
                    if (this.subMode == 1) {
                        this.responseFormat = 0;
                        this.requestTemplates[18] = this.packetTemplates[23].clone();
                        return super.sendCommand(codeBuffer);
                    }
                    this.responseFormat = 0;
                    this.requestTemplates[18] = this.packetTemplates[22].clone();
                    if (this.recordId >= 0) {
                        this.requestTemplates[18][this.headerStart + 1] = (char)(this.recordId >> 8 & 0xFF);
                        this.requestTemplates[18][this.headerStart + 2] = (char)(this.recordId & 0xFF);
                    }
                    return super.sendCommand(codeBuffer);
                }
            }
            else if (codeBuffer.mode == 4 && codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
                if (this.altMode == 1) {
                    this.requestTemplates[17] = this.packetTemplates[22].clone();
                    this.requestTemplates[17][this.headerStart] = '\u0014';
                    if (this.recordId >= 0) {
                        this.requestTemplates[17][this.headerStart + 1] = (char)(this.recordId >> 8 & 0xFF);
                        this.requestTemplates[17][this.headerStart + 2] = (char)(this.recordId & 0xFF);
                    }
                    return super.sendCommand(codeBuffer);
                }
                this.requestTemplates[17] = this.packetTemplates[23].clone();
                this.requestTemplates[17][this.headerStart] = '\u0014';
            }
        }
        return super.sendCommand(codeBuffer);
    }
    
    protected int readCodesMode(final int slot, final CodeBuffer codeBuffer) {
        if (this.sendCount < 1 || this.sendCount >= 8) {
            this.sendCount = 1;
        }
        if (this.sendCount == 1 || this.sendCount == 2) {
            this.processRequest(this.requests[slot]);
            if (this.requests[slot].result != 0) {
                return this.requests[slot].result;
            }
            return this.readCodesByCount(this.requests[slot], codeBuffer, true);
        }
        else {
            return this.readCodesDirect(slot, codeBuffer);
        }
    }
    
    @Override
    protected int finishCommand(final int slot, final CodeBuffer codeBuffer) {
        if (codeBuffer.mode == 6) {
            return this.readCodesMode(slot, codeBuffer);
        }
        return super.finishCommand(slot, codeBuffer);
    }
    
    private int readCodesByCount(final Packet packet, final CodeBuffer codeBuffer, final boolean fillFrames) {
        int reported = 0;
        if (this.responseFormat > 0) {
            reported = (int)FrameUtils.decodeNumber(this.responseFormat, this.payloadStart + 1, packet.response.chars, 0);
            if (reported == 0) {
                return 0;
            }
        }
        int count = 0;
        int result = 0;
        for (int i = this.payloadStart + 1 + this.responseFormat; i + 2 < packet.response.length; i += 3) {
            final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            final int statusByte = packet.response.chars[i + 2];
            if (value != 0) {
                int valueB;
                int valueC;
                if (this.extendedLength > 0) {
                    valueB = 0;
                    valueC = statusByte;
                }
                else {
                    valueB = statusByte & 0xF;
                    valueC = statusByte >> 4 & 0xFF;
                }
                final FaultCode faultCode = new FaultCode(value, valueB, valueC);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++count;
                if (fillFrames && this.fillFaultCode(faultCode) != 0) {
                    result = this.requests[23].result;
                }
            }
        }
        if (this.responseFormat > 0 && reported != count) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
            return 484;
        }
        return result;
    }
    
    private int readWordCodes(final Packet packet, final CodeBuffer codeBuffer) {
        if (packet.request.chars[4] == '0') {
            this.codeCount = packet.response.chars[this.payloadStart + 1];
        }
        final int reported = packet.response.chars[this.payloadStart + 1];
        if (reported == 0) {
            return 0;
        }
        int count = 0;
        for (int i = this.payloadStart + 2; i + 3 < packet.response.length; i += 4) {
            final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            final int status = (packet.response.chars[i + 2] << 8) + packet.response.chars[i + 3];
            if (value != 0) {
                final FaultCode faultCode = new FaultCode(value, packet.response.chars[i + 2] & '\u000f', status);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++count;
            }
        }
        if (reported != count) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
            return 484;
        }
        return 0;
    }
    
    private int readByteCodes(final Packet packet, final CodeBuffer codeBuffer) {
        final int reported = packet.response.chars[this.payloadStart + 1];
        if (reported == 0) {
            return 0;
        }
        int count = 0;
        for (int i = this.payloadStart + 2; i + 2 < packet.response.length; i += 3) {
            final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (value != 0) {
                final FaultCode faultCode = new FaultCode(value, 0, packet.response.chars[i + 2]);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++count;
            }
        }
        if (reported != count) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
            return 484;
        }
        return 0;
    }
    
    private int readSingleByteCodes(final Packet packet, final CodeBuffer codeBuffer) {
        final int reported = packet.response.chars[this.payloadStart + 1];
        if (reported == 0) {
            return 0;
        }
        int count = 0;
        for (int i = this.payloadStart + 2; i + 2 < packet.response.length; i += 3) {
            final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (value != 0) {
                final FaultCode faultCode = new FaultCode(value, 0, 0);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++count;
            }
        }
        if (reported != count) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
            return 484;
        }
        return 0;
    }
    
    private int readIndexedCodes(final Packet packet, final CodeBuffer codeBuffer) {
        final int reported = packet.response.chars[this.payloadStart + 1];
        if (reported == 0) {
            return 0;
        }
        int count = 0;
        int domain = 0;
        if (this.headerStart + 1 < packet.request.length) {
            domain = packet.request.chars[this.headerStart + 1] + '\u0001';
        }
        for (int i = this.payloadStart + 2; i + 1 < packet.response.length; i += 2) {
            final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (value != 0) {
                final FaultCode faultCode = new FaultCode(value, 0, domain);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++count;
            }
        }
        if (reported != count) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
            return 484;
        }
        return 0;
    }
    
    private int readRangedCodes(final Packet packet, final CodeBuffer codeBuffer) {
        char reported = '\0';
        if (this.responseFormat > 0) {
            reported = packet.response.chars[this.payloadStart + 1];
            if (reported == '\0') {
                return 0;
            }
        }
        int count = 0;
        char domain = '\0';
        if (this.headerStart + 2 < packet.request.length) {
            if ((domain = packet.request.chars[this.headerStart + 2]) == '\0') {
                domain = '\u0001';
            }
            else if (domain == 'ÿ') {
                domain = '\u0002';
            }
        }
        for (int i = this.payloadStart + 1 + this.responseFormat; i + 1 < packet.response.length; i += 2) {
            final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (value != 0) {
                final FaultCode faultCode = new FaultCode(value, 0, domain);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++count;
            }
        }
        if (this.responseFormat > 0 && reported != count) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + (int) reported + "; Read: " + count);
            return 484;
        }
        return 0;
    }
    
    private int readCountedCodes(final Packet packet, final CodeBuffer codeBuffer) {
        int result = -1;
        int slot = 13 + codeBuffer.mode;
        if (codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
            slot = 13 + codeBuffer.mode;
        }
        if (this.responseFormat > 0) {
            if (this.codeGroupIndex == 0) {
                this.codeCount = packet.response.chars[this.payloadStart + 1];
            }
            // Codes arrive in groups of three
            int groupCount = this.codeCount / 3;
            if (this.codeCount % 3 != 0) {
                ++groupCount;
            }
            final int reported = packet.response.chars[this.payloadStart + 1];
            if (reported == 0) {
                result = 0;
            }
            if (reported > 0) {
                int count = 0;
                int domain = 0;
                if (this.headerStart + 2 < packet.request.length) {
                    if ((domain = packet.request.chars[this.headerStart + 2]) == 0) {
                        domain = 1;
                    }
                    else if (domain == 255) {
                        domain = 2;
                    }
                }
                for (int i = this.payloadStart + 1 + this.responseFormat; i + 1 < packet.response.length; i += 2) {
                    final int value = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
                    if (value != 0) {
                        final FaultCode faultCode = new FaultCode(value, 0, domain);
                        if (this.channel.isOpen()) {
                            this.channel.writeFaultInfo(faultCode);
                        }
                        codeBuffer.values.add(faultCode);
                        ++count;
                    }
                }
                ++this.codeGroupIndex;
                if (this.responseFormat > 0 && reported == this.codeCount && this.codeCount <= 3) {
                    result = 0;
                }
                else if (this.codeGroupIndex < groupCount) {
                    this.requests[slot].request.chars[this.requests[slot].request.length - 1] = (char)this.codeGroupIndex;
                    super.finishCommand(slot, codeBuffer);
                    if (this.responseFormat > 0 && reported >= 3 && count != 3) {
                        this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
                        result = 484;
                    }
                    else if (this.responseFormat > 0 && reported < 3 && reported != count) {
                        this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
                        result = 484;
                    }
                    else {
                        result = 0;
                    }
                }
                else if (this.responseFormat > 0 && reported != count && this.codeGroupIndex != groupCount) {
                    this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + reported + "; Read: " + count);
                    result = 484;
                }
            }
        }
        return result;
    }
    
    @Override
    protected int applyMapping(final PidDefinition pidDefinition) {
        final int n = 29;
        this.packets[n].request.setChars(this.packetTemplates[n]);
        this.writeFrame(this.packets[n].request, 0);
        FrameUtils.writeIntBytes(3, this.headerStart + 1, this.packets[n].request.chars, pidDefinition.primary.params[0]);
        FrameUtils.writeIntBytes(1, this.headerStart + 4, this.packets[n].request.chars, pidDefinition.primary.params[1]);
        final int length = this.packets[n].request.length;
        for (int i = 0; pidDefinition.primary.maskValues != null && i < pidDefinition.primary.maskValues.length; ++i) {
            this.packets[n].request.append(pidDefinition.primary.maskValues[i]);
            this.onReadResult(this.packets[n].request, 1);
        }
        for (int j = 0; pidDefinition.primary.writeBuffer != null && j < pidDefinition.primary.writeBuffer.length; ++j) {
            this.packets[n].request.chars[length + pidDefinition.primary.params[5] + j] |= pidDefinition.primary.writeBuffer[j];
        }
        this.processRequest(this.packets[n]);
        if (this.packets[n].result != 0) {
            return this.packets[n].result;
        }
        if (this.protocolId == 73) {
            final MemoryMapManager memoryMap = MemoryMapManager.get(this.scratchPad);
            if (memoryMap != null) {
                final AddressRange range = memoryMap.findRange(this.frameIndex, pidDefinition.primary.params[0]);
                if (range != null) {
                    if ((range.tag & 0x1L) != 0x0L) {
                        return 0;
                    }
                    // Read each block of the range and sum its reply bytes
                    int checksum = 1;
                    for (long address = range.start; address <= range.end; ++address) {
                        this.requests[3].request.setChars(this.requestTemplates[3]);
                        this.writeFrame(this.requests[3].request, 0);
                        this.requests[3].request.chars[this.headerStart] = '#';
                        for (int k = 0; k < 3; ++k) {
                            this.requests[3].request.append((char)(address >> 8 * (2 - k) & 0xFFL));
                            this.onReadResult(this.requests[3].request, 1);
                        }
                        this.requests[3].request.append('\u0002');
                        this.onReadResult(this.requests[3].request, 1);
                        this.processRequest(this.requests[3]);
                        if (this.requests[3].result != 0) {
                            return this.requests[3].result;
                        }
                        checksum += this.requests[3].response.chars[this.payloadStart + 1] + this.requests[3].response.chars[this.payloadStart + 2];
                    }
                    // Send the sum after the last block
                    this.requests[3].request.setChars(this.requestTemplates[3]);
                    this.writeFrame(this.requests[3].request, 0);
                    this.requests[3].request.chars[this.headerStart] = '=';
                    for (int l = 0; l < 3; ++l) {
                        this.requests[3].request.append((char)(range.end + 1L >> 8 * (2 - l) & 0xFFL));
                        this.onReadResult(this.requests[3].request, 1);
                    }
                    this.requests[3].request.append('\u0002');
                    this.onReadResult(this.requests[3].request, 1);
                    this.requests[3].request.append((char)(checksum & 0xFF));
                    this.onReadResult(this.requests[3].request, 1);
                    this.requests[3].request.append((char)(checksum >> 8 & 0xFF));
                    this.onReadResult(this.requests[3].request, 1);
                    this.processRequest(this.requests[3]);
                    return this.requests[3].result;
                }
            }
        }
        return 0;
    }
    
    private int fillFaultCode(final FaultCode faultCode) {
        FrameUtils.writeIntBytes(2, this.headerStart + 3, this.requests[23].request.chars, faultCode.values[0]);
        this.processRequest(this.requests[23]);
        if (this.requests[23].result != 0 || this.requests[23].response == null) {
            return 503;
        }
        faultCode.setPacket(this.requests[23].response, this.payloadStart);
        return 0;
    }
    
    @Override
    public int onResponseFrame(final FaultCode faultCode, final ResultCollector resultCollector, final int index, final ScratchPad scratchPad) {
        if (faultCode == null) {
            return 2;
        }
        if (faultCode.packet == null) {
            if (this.sendCount != 1 && this.sendCount != 2) {
                return 0;
            }
            if (this.fillFaultCode(faultCode) != 0) {
                return this.requests[23].result;
            }
        }
        if (this.sendCount == 1 || this.sendCount == 6) {
            final Enumeration enumeration = this.pidTables.get(7).elements();
            while (enumeration.hasMoreElements()) {
                final PidDefinition pidDefinition = (PidDefinition) enumeration.nextElement();
                for (int i = 0; i < pidDefinition.pids.size(); ++i) {
                    this.emitValue(faultCode.packet, pidDefinition.pids.get(i), faultCode.packetIndex + 1, resultCollector, faultCode.packet.timestamp);
                }
            }
        }
        else if (this.sendCount == 2 || this.sendCount == 3 || this.sendCount == 4 || this.sendCount == 5 || this.sendCount == 7) {
            int offset = faultCode.packetIndex + 2;
            if (this.sendCount == 3 || this.sendCount == 5) {
                offset = faultCode.packetIndex + 6;
            }
            boolean found = false;
            while (offset + 1 < faultCode.packet.length) {
                final String string = String.valueOf((int) FrameUtils.decodeNumber(2, offset, faultCode.packet.chars, 0));
                final PidDefinition pidDefinition2 = this.pidTables.get(7).get(string);
                if (pidDefinition2 == null) {
                    this.logger.log(this.busId, this.channelNo, "KW2000: missing PID freeze frame ID: " + string + "; Freeze method: " + this.sendCount);
                    if (found) {
                        break;
                    }
                    return 503;
                }
                else {
                    for (int j = 0; j < pidDefinition2.pids.size(); ++j) {
                        this.emitValue(faultCode.packet, pidDefinition2.pids.get(j), offset + 2, resultCollector, faultCode.packet.timestamp);
                    }
                    offset += 2 + pidDefinition2.primary.params[6];
                    found = true;
                }
            }
        }
        return 0;
    }
}
