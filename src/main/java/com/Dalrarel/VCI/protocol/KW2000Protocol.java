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
public KW2000Protocol(final int interface1, final int n, final DiagSession diagSession, final ScratchPad scratchPad) {
        super(interface1, n, diagSession, scratchPad);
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
    
    private void loadTemplates(final int n) {
        this.headerStart = KW2000Protocol.OPT_TWENTY_EIGHT[n];
        this.payloadStart = KW2000Protocol.OPT_TWENTY_EIGHT[n];
        this.responseIndex = KW2000Protocol.OPT_TWENTY_NINE[n];
        this.requestTemplates = KW2000Protocol.templateSets[n].clone();
        this.requestLengths = KW2000Protocol.lengthTable.clone();
        this.packetTemplates = KW2000Protocol.groupTemplates[n];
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
    public int setSetting(final int n, final int n2) {
        if (n == 192) {
            this.responseFormat = n2;
        }
        else if (n == 201) {
            this.extendedLength = n2;
        }
        else if (n == 1014) {
            this.freezeFlags = n2;
        }
        else if (n == 263) {
            this.recordId = n2;
        }
        else if (n == 261) {
            this.subFunction = n2;
        }
        else if (n == 262) {
            this.secondSubFunction = n2;
        }
        else if (n == 309) {
            this.frameIndex = n2;
        }
        return super.setSetting(n, n2);
    }
    
    @Override
    protected int fillResponse(final ReadRequest readRequest, final Packet packet) {
        final Packet packet2 = packet;
        packet2.flags |= 0x1;
        final int responseTimeout = this.responseTimeout;
        this.lockSend();
        this.responseTimeout = this.timeoutMs;
        this.processRequest(packet);
        String string = "";
        long c = this.identity.getElapsedMillis();
        final Packet packet3 = packet;
        packet3.flags &= 0xFFFFFFFE;
        final Packet packet4 = packet;
        packet4.flags |= 0x2;
        int int1 = -1;
        boolean b = true;
        // Keep collecting text while responses of the same sequence keep arriving
        while (this.identity.getElapsedMillis() - c < this.timeoutMs) {
            this.processRequest(packet);
            if (packet.result == 0 && packet.response != null) {
                int int2;
                if (this.sequenceIndex > 0) {
                    int2 = packet.response.chars[this.sequenceIndex];
                }
                else {
                    int2 = -1;
                }
                if (b) {
                    int1 = int2;
                    b = false;
                }
                if (int1 == int2) {
                    c = this.identity.getElapsedMillis();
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
    protected void writeFrame(final MessageBuffer messageBuffer, final int n) {
        super.writeFrame(messageBuffer, n);
        if (this.multiRespMode > 0 && this.responseIndex >= 0) {
            final MessageBuffer messageBuffer2 = messageBuffer;
            messageBuffer2.chars[this.responseIndex] |= 0x40;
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
    protected boolean matchesMessage(final MessageBuffer messageBuffer, final MessageBuffer messageBuffer2) {
        return messageBuffer.chars[this.payloadStart] == messageBuffer2.chars[this.payloadStart];
    }
    
    private void waitPeriodicStop() {
        if (this.freezeFramesRead || this.packets == null) {
            return;
        }
        this.packets[21].timeout = this.maxWaitTime;
        final Packet packet = this.packets[21];
        packet.flags |= 32768;
        final char[] chars = this.packets[21].request.chars;
        final int headerStart = this.headerStart;
        chars[headerStart + 1] = '\u0001';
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
                        final PidDefinition pidDefinition2 = pidDefinition;
                        pidDefinition2.flags |= 0x8;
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
            final int[] params = conversionItem.params;
            final int n = 2;
            params[n] |= 0x1;
        }
        if (this.globalSettings.getSettingValue(27) <= 0 && !this.globalSettings.isConfigEnabled(2) && !this.session.owner.enabled) {
            if (conversionItem.params[3] == 11) {
                final ConversionItem conversionItem2 = conversionItem;
                conversionItem2.extraFlags |= 0x1;
            }
        }
    }
    
    private void checkPeriodic() {
        if (this.initMode < 0 || this.initMode > 3) {
            if (this.keyBytes[0] < 2 || this.keyBytes[0] >= this.keyBytes.length) {
                return;
            }
            final int n = this.keyBytes[this.keyBytes[0] - 1];
            if (this.channel.isOpen()) {
                this.channel.writeLine("Init OK. KW1: " + n + "; KW2: " + this.keyBytes[this.keyBytes[0]]);
            }
            if ((n & 0x8) > 0) {
                if ((n & 0x1) > 0) {
                    this.loadTemplates(2);
                }
                else {
                    this.loadTemplates(3);
                }
            }
            else if ((n & 0x4) > 0) {
                this.loadTemplates(0);
            }
            else if ((n & 0x2) > 0) {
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
            int n2;
            if (this.packetSizes[i] > 0) {
                n2 = this.packetSizes[i];
            }
            else {
                n2 = 4100;
            }
            this.packets[i].request = new MessageBuffer(this.packetTemplates[i], n2);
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
    protected int handleMultiRead(final Bucket bucket, final int n) {
        final char b = '\u0001';
        this.packets[b].request.setChars(this.packetTemplates[b]);
        this.writeFrame(this.packets[b].request, 0);
        this.packets[b].request.chars[this.headerStart + 1] = (char)bucket.id;
        int n2 = 1;
        for (int i = 0; i < bucket.items.size(); ++i) {
            final BlockItem blockItem = bucket.items.get(i);
            final char[] chars = this.packets[b].request.chars;
            final MessageBuffer buffer = this.packets[b].request;
            int n3 = buffer.length;
            buffer.length = n3 + 1;
            chars[n3] = '\u0002';
            this.packets[b].request.chars[this.packets[b].request.length++] = (char)n2;
            this.packets[b].request.chars[this.packets[b].request.length++] = (char)blockItem.item.primary.params[6];
            n2 += blockItem.item.primary.params[6];
            this.packets[b].request.length += 2;
            FrameUtils.writeIntBytes(2, this.packets[b].request.length - 2, this.packets[b].request.chars, blockItem.item.primary.params[0]);
            n3 = this.packets[b].request.length;
            this.packets[b].request.length = n3 + 1;
            chars[n3] = '\u0001';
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
        final Packet request = this.requests[1];
        request.flags |= 0x10040;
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
                final char[] chars = this.requests[c].request.chars;
                final int n = length + conversionItem.params[5] + j;
                chars[n] |= conversionItem.writeBuffer[j];
            }
            this.processRequest(this.requests[c]);
            return this.requests[c].result;
        }
        return super.sendWriteControl(conversionItem);
    }
    
    @Override
    protected int sendBatch(final int n, final int n2, final SlotTable slotTable, final boolean b, final int n3) {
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
            this.payloadStart = KW2000Protocol.OPT_TWENTY_EIGHT[3];
        }
        else if (messageBuffer.chars[0] < '\u0080') {
            if (messageBuffer.chars[0] == '\0') {
                this.payloadStart = KW2000Protocol.OPT_TWENTY_EIGHT[1];
            }
            else {
                this.payloadStart = KW2000Protocol.OPT_TWENTY_EIGHT[0];
            }
        }
        else {
            this.payloadStart = KW2000Protocol.OPT_TWENTY_EIGHT[2];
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
    
    protected int readCodesDirect(final int n, final CodeBuffer codeBuffer) {
        if (codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
            this.requests[n].request.setChars(this.requestTemplates[3]);
            this.writeFrame(this.requests[n].request, 0);
            this.requests[n].request.chars[this.headerStart] = '\u0012';
            this.requests[n].request.chars[this.requests[n].request.length++] = '\0';
            this.requests[n].request.chars[this.requests[n].request.length++] = '\0';
            this.onReadResult(this.requests[n].request, 2);
        }
        boolean b = false;
        int status = 0;
        if (this.sendCount == 5) {
            final Packet request = this.requests[n];
            request.flags &= 0xFFFFFFFD;
            this.lockSend();
            this.pendingCount = 1;
            this.channelMask = 0;
        }
        for (int n2 = 0; n2 <= this.extraBytes; ++n2) {
            if (this.channelMask <= 0 || (this.sendCount != 3 && this.sendCount != 4 && this.sendCount != 6 && this.sendCount != 7) || (1 << n2 & this.channelMask) > 0) {
                this.requests[n].request.chars[this.headerStart + 1] = (char)n2;
                if (this.sendCount == 5) {
                    this.requests[n].request.chars[this.headerStart + 1] = 'ÿ';
                }
                this.processRequest(this.requests[n]);
                if (this.sendCount == 5) {
                    final Packet request2 = this.requests[n];
                    request2.flags |= 0x2;
                }
                if (this.requests[n].result != 0) {
                    status = this.requests[n].result;
                    if (this.pendingCount > 0) {
                        if (this.sendCount == 5) {
                            this.unlockSend();
                        }
                        Label_0246: {
                            if (b) {
                                break Label_0246;
                            }
                            return status;
                        }
                        return 0;
                    }
                    continue;
                }
                else {
                    this.parseCodeRecord(this.requests[n].response, codeBuffer);
                    b = true;
                }
            }
        }
        if (this.sendCount == 5) {
            this.unlockSend();
        }
        Label_0263: {
            if (b) {
                break Label_0263;
            }
            return status;
        }
        return 0;
    }
    
    private int parseCodeRecord(final MessageBuffer messageBuffer, final CodeBuffer codeBuffer) {
        if (this.sendCount == 3 || this.sendCount == 4 || this.sendCount == 5 || this.sendCount == 6 || this.sendCount == 7) {
            int n = this.payloadStart + 4;
            if (this.sendCount == 4) {
                n = messageBuffer.length - 2;
            }
            if (this.sendCount == 6) {
                n = this.payloadStart + 2;
            }
            if (this.sendCount == 7) {
                n = messageBuffer.length - 3;
            }
            final int n2 = (messageBuffer.chars[n] << 8) + messageBuffer.chars[n + 1];
            FaultCode faultCode;
            if (this.sendCount == 7) {
                faultCode = new FaultCode(n2, 0, messageBuffer.chars[n + 2]);
            }
            else {
                faultCode = new FaultCode(n2, 0, 0);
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
            int n = super.sendCommand(codeBuffer);
            if (n == this.pendingFlagCode) {
                this.pendingFlag = 1;
                n = 0;
            }
            else if (n != 0) {
                this.requestTemplates[18] = this.packetTemplates[7].clone();
                n = super.sendCommand(codeBuffer);
                if (n == this.pendingFlagCode) {
                    this.pendingFlag = 1;
                    n = 0;
                }
            }
            else {
                this.requestTemplates[18] = this.packetTemplates[9].clone();
                n = super.sendCommand(codeBuffer);
                if (n == this.pendingFlagCode) {
                    this.pendingFlag = 1;
                    n = 0;
                }
            }
            return n;
        }
        if (this.protocolId == 30) {
            if (codeBuffer.mode == 5 && codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
                this.requestTemplates[18] = this.packetTemplates[4].clone();
                int sendCommand = super.sendCommand(codeBuffer);
                if (sendCommand != 0) {
                    this.requestTemplates[18] = this.packetTemplates[10].clone();
                    sendCommand = super.sendCommand(codeBuffer);
                }
                return sendCommand;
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
                    final int sendCommand2 = super.sendCommand(codeBuffer);
                    if (sendCommand2 != 0) {
                        return sendCommand2;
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
    
    protected int readCodesMode(final int n, final CodeBuffer codeBuffer) {
        if (this.sendCount < 1 || this.sendCount >= 8) {
            this.sendCount = 1;
        }
        if (this.sendCount == 1 || this.sendCount == 2) {
            this.processRequest(this.requests[n]);
            if (this.requests[n].result != 0) {
                return this.requests[n].result;
            }
            return this.readCodesByCount(this.requests[n], codeBuffer, true);
        }
        else {
            return this.readCodesDirect(n, codeBuffer);
        }
    }
    
    @Override
    protected int finishCommand(final int n, final CodeBuffer codeBuffer) {
        if (codeBuffer.mode == 6) {
            return this.readCodesMode(n, codeBuffer);
        }
        return super.finishCommand(n, codeBuffer);
    }
    
    private int readCodesByCount(final Packet packet, final CodeBuffer codeBuffer, final boolean b) {
        int n = 0;
        if (this.responseFormat > 0) {
            n = (int)FrameUtils.decodeNumber(this.responseFormat, this.payloadStart + 1, packet.response.chars, 0);
            if (n == 0) {
                return 0;
            }
        }
        int n2 = 0;
        int n3 = 0;
        for (int i = this.payloadStart + 1 + this.responseFormat; i + 2 < packet.response.length; i += 3) {
            final int n4 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            final int n5 = packet.response.chars[i + 2];
            if (n4 != 0) {
                int n6;
                int n7;
                if (this.extendedLength > 0) {
                    n6 = 0;
                    n7 = n5;
                }
                else {
                    n6 = n5 & 0xF;
                    n7 = n5 >> 4 & 0xFF;
                }
                final FaultCode faultCode = new FaultCode(n4, n6, n7);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++n2;
                if (b && this.fillFaultCode(faultCode) != 0) {
                    n3 = this.requests[23].result;
                }
            }
        }
        if (this.responseFormat > 0 && n != n2) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n + "; Read: " + n2);
            return 484;
        }
        return n3;
    }
    
    private int readWordCodes(final Packet packet, final CodeBuffer codeBuffer) {
        if (packet.request.chars[4] == '0') {
            this.codeCount = packet.response.chars[this.payloadStart + 1];
        }
        final int n = packet.response.chars[this.payloadStart + 1];
        if (n == 0) {
            return 0;
        }
        int n2 = 0;
        for (int i = this.payloadStart + 2; i + 3 < packet.response.length; i += 4) {
            final int n3 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            final int n4 = (packet.response.chars[i + 2] << 8) + packet.response.chars[i + 3];
            if (n3 != 0) {
                final FaultCode faultCode = new FaultCode(n3, packet.response.chars[i + 2] & '\u000f', n4);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++n2;
            }
        }
        if (n != n2) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n + "; Read: " + n2);
            return 484;
        }
        return 0;
    }
    
    private int readByteCodes(final Packet packet, final CodeBuffer codeBuffer) {
        final int n = packet.response.chars[this.payloadStart + 1];
        if (n == 0) {
            return 0;
        }
        int n2 = 0;
        for (int i = this.payloadStart + 2; i + 2 < packet.response.length; i += 3) {
            final int n3 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (n3 != 0) {
                final FaultCode faultCode = new FaultCode(n3, 0, packet.response.chars[i + 2]);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++n2;
            }
        }
        if (n != n2) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n + "; Read: " + n2);
            return 484;
        }
        return 0;
    }
    
    private int readSingleByteCodes(final Packet packet, final CodeBuffer codeBuffer) {
        final int n = packet.response.chars[this.payloadStart + 1];
        if (n == 0) {
            return 0;
        }
        int n2 = 0;
        for (int i = this.payloadStart + 2; i + 2 < packet.response.length; i += 3) {
            final int n3 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (n3 != 0) {
                final FaultCode faultCode = new FaultCode(n3, 0, 0);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++n2;
            }
        }
        if (n != n2) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n + "; Read: " + n2);
            return 484;
        }
        return 0;
    }
    
    private int readIndexedCodes(final Packet packet, final CodeBuffer codeBuffer) {
        final int n = packet.response.chars[this.payloadStart + 1];
        if (n == 0) {
            return 0;
        }
        int n2 = 0;
        int n3 = 0;
        if (this.headerStart + 1 < packet.request.length) {
            n3 = packet.request.chars[this.headerStart + 1] + '\u0001';
        }
        for (int i = this.payloadStart + 2; i + 1 < packet.response.length; i += 2) {
            final int n4 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (n4 != 0) {
                final FaultCode faultCode = new FaultCode(n4, 0, n3);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++n2;
            }
        }
        if (n != n2) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n + "; Read: " + n2);
            return 484;
        }
        return 0;
    }
    
    private int readRangedCodes(final Packet packet, final CodeBuffer codeBuffer) {
        char c = '\0';
        if (this.responseFormat > 0) {
            c = packet.response.chars[this.payloadStart + 1];
            if (c == '\0') {
                return 0;
            }
        }
        int n = 0;
        char c2 = '\0';
        if (this.headerStart + 2 < packet.request.length) {
            if ((c2 = packet.request.chars[this.headerStart + 2]) == '\0') {
                c2 = '\u0001';
            }
            else if (c2 == 'ÿ') {
                c2 = '\u0002';
            }
        }
        for (int i = this.payloadStart + 1 + this.responseFormat; i + 1 < packet.response.length; i += 2) {
            final int n2 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
            if (n2 != 0) {
                final FaultCode faultCode = new FaultCode(n2, 0, c2);
                if (this.channel.isOpen()) {
                    this.channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
                ++n;
            }
        }
        if (this.responseFormat > 0 && c != n) {
            this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + (int) c + "; Read: " + n);
            return 484;
        }
        return 0;
    }
    
    private int readCountedCodes(final Packet packet, final CodeBuffer codeBuffer) {
        int n = -1;
        int n2 = 0;
        final int n3 = 0;
        int n4 = 13 + codeBuffer.mode;
        if (codeBuffer.id == 0 && codeBuffer.values.size() == 0) {
            n4 = 13 + codeBuffer.mode;
        }
        if (this.responseFormat > 0) {
            if (this.codeGroupIndex == 0) {
                this.codeCount = packet.response.chars[this.payloadStart + 1];
            }
            // Codes arrive in groups of three
            int n5 = this.codeCount / 3;
            if (this.codeCount % 3 != 0) {
                ++n5;
            }
            final int n6 = packet.response.chars[this.payloadStart + 1];
            if (n6 == 0) {
                n = 0;
            }
            if (n6 > 0) {
                int n7 = 0;
                int n8 = 0;
                if (this.headerStart + 2 < packet.request.length) {
                    if ((n8 = packet.request.chars[this.headerStart + 2]) == 0) {
                        n8 = 1;
                    }
                    else if (n8 == 255) {
                        n8 = 2;
                    }
                }
                for (int i = this.payloadStart + 1 + this.responseFormat; i + 1 < packet.response.length; i += 2) {
                    final int n9 = (packet.response.chars[i] << 8) + packet.response.chars[i + 1];
                    if (n9 != 0) {
                        final FaultCode faultCode = new FaultCode(n9, 0, n8);
                        if (this.channel.isOpen()) {
                            this.channel.writeFaultInfo(faultCode);
                        }
                        codeBuffer.values.add(faultCode);
                        ++n7;
                    }
                }
                ++this.codeGroupIndex;
                if (this.responseFormat > 0 && n6 == this.codeCount && this.codeCount <= 3) {
                    n = 0;
                }
                else if (this.codeGroupIndex < n5) {
                    this.requests[n4].request.chars[this.requests[n4].request.length - 1] = (char)this.codeGroupIndex;
                    super.finishCommand(n4, codeBuffer);
                    if (this.responseFormat > 0 && n6 >= 3 && n7 != 3) {
                        this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n6 + "; Read: " + n7);
                        n = 484;
                    }
                    else if (this.responseFormat > 0 && n6 < 3 && n6 != n7) {
                        this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n6 + "; Read: " + n7);
                        n = 484;
                    }
                    else {
                        n = 0;
                    }
                }
                else if (this.responseFormat > 0 && n6 != n7 && this.codeGroupIndex != n5) {
                    this.logger.log(this.busId, this.channelNo, this.getProtocolName() + ". Module: " + this.session.address + ". Unsupported GetCodes Count Mismatch: Reported: " + n6 + "; Read: " + n7);
                    n = 484;
                }
            }
        }
        return n;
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
            final char[] chars = this.packets[n].request.chars;
            final int n2 = length + pidDefinition.primary.params[5] + j;
            chars[n2] |= pidDefinition.primary.writeBuffer[j];
        }
        this.processRequest(this.packets[n]);
        if (this.packets[n].result != 0) {
            return this.packets[n].result;
        }
        if (this.protocolId == 73) {
            final MemoryMapManager find = MemoryMapManager.get(this.scratchPad);
            if (find != null) {
                final AddressRange locate = find.findRange(this.frameIndex, pidDefinition.primary.params[0]);
                if (locate != null) {
                    if ((locate.tag & 0x1L) != 0x0L) {
                        return 0;
                    }
                    // Read each block of the range and sum its reply bytes
                    int n3 = 1;
                    for (long n4 = locate.start; n4 <= locate.end; ++n4) {
                        this.requests[3].request.setChars(this.requestTemplates[3]);
                        this.writeFrame(this.requests[3].request, 0);
                        this.requests[3].request.chars[this.headerStart] = '#';
                        for (int k = 0; k < 3; ++k) {
                            this.requests[3].request.append((char)(n4 >> 8 * (2 - k) & 0xFFL));
                            this.onReadResult(this.requests[3].request, 1);
                        }
                        this.requests[3].request.append('\u0002');
                        this.onReadResult(this.requests[3].request, 1);
                        this.processRequest(this.requests[3]);
                        if (this.requests[3].result != 0) {
                            return this.requests[3].result;
                        }
                        n3 += this.requests[3].response.chars[this.payloadStart + 1] + this.requests[3].response.chars[this.payloadStart + 2];
                    }
                    // Send the sum after the last block
                    this.requests[3].request.setChars(this.requestTemplates[3]);
                    this.writeFrame(this.requests[3].request, 0);
                    this.requests[3].request.chars[this.headerStart] = '=';
                    for (int l = 0; l < 3; ++l) {
                        this.requests[3].request.append((char)(locate.end + 1L >> 8 * (2 - l) & 0xFFL));
                        this.onReadResult(this.requests[3].request, 1);
                    }
                    this.requests[3].request.append('\u0002');
                    this.onReadResult(this.requests[3].request, 1);
                    this.requests[3].request.append((char)(n3 & 0xFF));
                    this.onReadResult(this.requests[3].request, 1);
                    this.requests[3].request.append((char)(n3 >> 8 & 0xFF));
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
    public int onResponseFrame(final FaultCode faultCode, final ResultCollector resultCollector, final int n, final ScratchPad scratchPad) {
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
            int n2 = faultCode.packetIndex + 2;
            if (this.sendCount == 3 || this.sendCount == 5) {
                n2 = faultCode.packetIndex + 6;
            }
            boolean b = false;
            while (n2 + 1 < faultCode.packet.length) {
                final String string = String.valueOf((int) FrameUtils.decodeNumber(2, n2, faultCode.packet.chars, 0));
                final PidDefinition pidDefinition2 = this.pidTables.get(7).get(string);
                if (pidDefinition2 == null) {
                    this.logger.log(this.busId, this.channelNo, "KW2000: missing PID freeze frame ID: " + string + "; Freeze method: " + this.sendCount);
                    if (b) {
                        break;
                    }
                    return 503;
                }
                else {
                    for (int j = 0; j < pidDefinition2.pids.size(); ++j) {
                        this.emitValue(faultCode.packet, pidDefinition2.pids.get(j), n2 + 2, resultCollector, faultCode.packet.timestamp);
                    }
                    n2 += 2 + pidDefinition2.primary.params[6];
                    b = true;
                }
            }
        }
        return 0;
    }
}
