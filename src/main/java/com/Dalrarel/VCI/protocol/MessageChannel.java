/*
 * Runs logical channels over one adapter. openChannel runs a setup exchange (control type 0 then
 * 1) that learns each channel's ECU and message ids. sendFrame and sendMultiFrame send data with a
 * 4-bit sequence and wait for an acknowledgement, and pollChannels sends timed keep-alive
 * exchanges. The run loop drains the adapter: acknowledgements and control replies go to txQueue,
 * where the sending caller waits for them, while data frames are acknowledged, reassembled and
 * placed on rxQueue for takeResponse. Channel entries in the shared table are read and updated by
 * both the worker and callers.
 */
package com.Dalrarel.VCI.protocol;

import java.util.Enumeration;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.Hardware.Message;

/**
 * Worker thread that runs logical channels over one hardware adapter and
 * reassembles segmented KWP2000 responses.
 */
public class MessageChannel extends Thread implements ProtocolConstants4, LogConstants {
    /**
     * Entries keyed by the source id given to openChannel, which is also the handle later callers
     * pass in.
     */
    private ChannelTable channels;
    /**
     * Holds frames other than data start and continuation frames, such as acknowledgements and
     * control replies. sendFrame and exchange drain it while waiting.
     */
    private MessageQueue txQueue;
    /**
     * Holds complete, reassembled data messages until takeResponse removes them.
     */
    private MessageQueue rxQueue;
    /**
     * Serializes control exchanges. lockWrite lets a caller hold it across several operations.
     */
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Bit 0x1 records that lockWrite currently holds the write lock.
     */
    public int lockFlags = 0;
    private com.Dalrarel.VCI.Hardware.Channel adapter;
    private WaitLock scheduler;
    /**
     * Woken whenever a frame is pushed to txQueue, which cuts short the polling sleeps in
     * sendFrame and exchange.
     */
    private WaitLock sleeper = new WaitLock();
    private BaseHardware transmitter;
    /**
     * Woken each time a complete message is pushed to rxQueue.
     */
    private WaitLock rxSink;
    private String name;
    private boolean stopped;
    private Frame2 context;
    private LogWriter txLog = new LogWriter();
    private LogWriter debugLog = new LogWriter();
    /**
     * The segmented message being assembled, or null when none is in progress.
     */
    private MessageBuffer partialMessage = null;

    public MessageChannel(Frame2 context, Channel adapter, WaitLock scheduler, BaseHardware transmitter,
     WaitLock rxSink, java.lang.String name) {
        this.channels = new ChannelTable();
        this.txQueue = new MessageQueue();
        this.rxQueue = new MessageQueue();
        this.stopped = false;
        this.context = context;
        this.adapter = adapter;
        this.scheduler = scheduler;
        this.transmitter = transmitter;
        this.rxSink = rxSink;
        this.name = name;
        // Config value 5 enables logging. Both logs open the same path built from directory 6 and
        // the channel name, so a name "A" gives MSGLOG_A.log.
        if (this.context.globalSettings.getConfigValue(5) > 0) {
            txLog.openFile(this.context.pathNames.getDirectoryPath(6) + "MSGLOG_" + "" + name + ".log", (context.globalSettings.getConfigValue(50) > 0));
            debugLog.openFile(this.context.pathNames.getDirectoryPath(6) + "MSGLOG_" + "" + name + ".log", (context.globalSettings.getConfigValue(50) > 0));
        }
    }

    public void startWorker() {
        this.stopped = false;
        this.start();
    }

    /**
     * Waking the scheduler ends the run loop's wait early. That iteration may still drain the
     * inbox once before the flag is checked.
     */
    void stopWorker() {
        stopped = true;
        scheduler.wakeUp();
    }

    /**
     * dataLinkId is the control type whose reply is expected. A type 0 reply needs a first byte
     * with high nibble 0 and a second byte of exactly 0xd0. Types 1 and 2 need a first byte of
     * 0xa1, and any other type is rejected.
     */
    private int validateFrame(int dataLinkId, MessageBuffer data) {
        int byte0, byte1;
        switch (dataLinkId) {
        case 0:
            byte0 = data.chars[0];
            byte1 = data.chars[1];
            if ((byte0 & 0xf0) == 0 && (byte1 & 0xf0) == 0xd0 && (byte1 & 0x0f) == 0)
                return 0;
            return 1;
        case 1:
        case 2:
            byte0 = data.chars[0];
            if (byte0 == 0xa1)
                return 0;
            return 1;
        default:
            return 1;
        }
    }

    public void lockWrite() {
        // A second call while bit 0x1 is set does nothing, so the lock is taken only once.
        if ((lockFlags & 0x1) == 0) {
            lock.writeLock().lock();
            lockFlags |= 0x1;
        }
    }

    public void unlockWrite() {
        // Any keep-alives that are due are sent before the lock is released. Flag 0x1 tells
        // exchange that the lock is already held, so it must not lock or unlock it again.
        if ((lockFlags & 0x1) == 0)
            return;
        pollChannels(0x1);
        lock.writeLock().unlock();
        lockFlags &= ~0x1;
    }

    /**
     * Does not block and returns null when the queue is empty. responsePending is cleared first
     * and set only when a taken message's second byte has high nibble 0x8, for example 0x83.
     */
    public MessageBuffer takeResponse(PendingStatus ps) {
        ps.responsePending = false;
        MessageBuffer response = rxQueue.poll();
        if (response != null && (response.chars[1] & 0xf0) == 0x80)
            ps.responsePending = true;
        return response;
    }

    /**
     * Returns 1 when there is no hardware or the handle is unknown. The caller's buffer is
     * modified in place.
     */
    public int sendFrame(long channelHandle, MessageBuffer data) {
        long timeStart, currentTime;
        int frameType, sequence;
        if (transmitter == null || adapter == null)
            return 1;
        ChannelEntry ce = channels.findChannel(channelHandle);
        if (ce == null)
            return 1;
        // Keeps the caller's high nibble as the frame type and puts the channel's sequence in the
        // low nibble. The counter then advances and wraps from 15 to 0, so byte 0x10 with sequence
        // 15 is sent as 0x1f and the counter becomes 0.
        char seq = (char) (data.chars[0] & 0xf0);
        data.chars[0] = (char) ((seq | ce.sequence) & 0xff);
        data.header = (int) ce.messageId;
        ++ce.sequence;
        if (ce.sequence > 0xf)
            ce.sequence = 0;
        // Makes up to five attempts, and retries are logged with their count. A write error
        // returns at once without retrying.
        for (int retries = 0; retries < 5; ++retries) {
            if (txLog.isOpen() && retries > 0) {
                txLog.writeMessage("" + String.valueOf(retries), data);
            }
            data.timestamp = context.identity.getElapsedMillis();
            int rv = transmitter.writeBuffer(adapter, data);
            if (rv == 0) {
                txLog.writeMessage("", data);
            } else {
                txLog.writeMessage("TX ERR", data);
                return rv;
            }
            // Frames of type 0x20 are sent without waiting for an acknowledgement.
            if (seq == (char) 0x20)
                return 0;
            timeStart = context.identity.getElapsedMillis();
            currentTime = timeStart;
            // Waits up to the channel timeout, polling txQueue every tenth of it. Frames of other
            // types are logged and dropped.
            while (currentTime - timeStart < ce.timeoutMs) {
                MessageBuffer response = txQueue.poll();
                while (response != null) {
                    txLog.writeMessage("", response);
                    frameType = response.chars[0] & (char) 0xf0;
                    sequence = response.chars[0] & (char) 0xf;
                    if (frameType == messageTemplates[4][0]) {
                        // The acknowledgement must carry the already-advanced counter, one past
                        // the sent sequence. On a mismatch the counter adopts the acknowledged
                        // value and 1 is returned.
                        if (sequence == (char) ce.sequence) {
                            return 0;
                        }
                        ce.sequence = sequence;
                        return 1;
                    }
                    response = txQueue.poll();
                }
                sleeper.awaitTimeout(ce.timeoutMs / 10);
                currentTime = context.identity.getElapsedMillis();
            }
        }
        return 1;
    }

    /**
     * Messages of 8 bytes or fewer go out as one frame. Longer ones need 1 + ceil((length-8)/7)
     * frames: length 20 gives 12/7 = 1 remainder 5, so 3 frames, while length 15 gives exactly 1,
     * so 2 frames.
     */
    public int sendMultiFrame(long channelHandle, MessageBuffer data) {
        if (data.length <= 8)
            return this.sendFrame(channelHandle, data);

        int bytesLft;
        int packets, packetsLft;
        double bytesSingle = 1.0d * (data.length - 8) / 7;
        bytesLft = (data.length - 8) / 7;
        if (bytesSingle > bytesLft)
            packets = bytesLft + 2;
        else
            packets = bytesLft + 1;
        // Byte 0 of each frame is its header, so copying starts at index 1. For length 20, frame 0
        // carries data bytes 1 to 7, frame 1 carries bytes 8 to 14, and the last frame carries
        // 20-8-7+1 = 6 bytes, which is its header plus data bytes 15 to 19.
        int srcIndex = 1;
        MessageBuffer buffer = new MessageBuffer();
        buffer.header = data.header;
        for (packetsLft = 0; packetsLft < packets; packetsLft++) {
            // The first frame keeps the caller's type byte, middle frames use 0x20, which
            // sendFrame does not wait to have acknowledged, and the last frame uses 0x10, which it
            // does wait for.
            if (packetsLft == 0)
                buffer.chars[0] = data.chars[0];
            else
                buffer.chars[0] = ' ';
            int framePayload;
            if (packetsLft == packets - 1) {
                buffer.chars[0] = 0x10;
                framePayload = data.length - 8 - (packetsLft - 1) * 7 + 1;
            } else
                framePayload = 8;
            for (int i = 1; i < framePayload; i++)
                buffer.chars[i] = data.chars[srcIndex++];
            buffer.length = framePayload;
            int rv = this.sendFrame(channelHandle, buffer);
            if (rv != 0)
                return rv;
            // Waits 10 ms between frames but not after the last one.
            if (packetsLft != packets - 1)
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ee) {
                }
        }
        return 0;
    }

    /**
     * Sends a control frame of controlType and waits for a reply that passes validateFrame,
     * copying it into result. The wait is 100 ms for setup type 0 and the channel timeout
     * otherwise, with up to `retries` sends. The lock is taken only when bit 0x1 is clear, and
     * every return path releases it in that case.
     */
    private int exchange(ChannelEntry ce, int controlType, MessageBuffer result, int retries,
     int methodFlags) {
        MessageBuffer request = new MessageBuffer();
        long timeStart, currentTime;
        long timeOut;
        if (controlType == 0)
            timeOut = 100;
        else
            timeOut = ce.timeoutMs;
        if ((methodFlags & 0x1) == 0)
            lock.writeLock().lock();
        for (int retry = 0; retry < retries; retry++) {
            int rv = sendControl(ce, controlType, request, null);
            if (rv != 0) {
                if ((methodFlags & 0x1) == 0)
                    lock.writeLock().unlock();
                return rv;
            }
            // Type 3 expects no reply, so it returns after the first successful send.
            if (controlType == 3) {
                if ((methodFlags & 0x1) == 0)
                    lock.writeLock().unlock();
                return 0;
            }
            timeStart = context.identity.getElapsedMillis();
            currentTime = timeStart;
            while (currentTime - timeStart < timeOut) {
                MessageBuffer response = txQueue.poll();
                while (response != null) {
                    // Replies timestamped before the request are stale and are dropped.
                    // sendControl stamps the request just before writing it.
                    if (response.timestamp < request.timestamp) {
                        txLog.writeMessage("RX OLD MES IGNORE", response);
                        response = txQueue.poll();
                        continue;
                    }
                    rv = validateFrame(controlType, response);
                    if (rv == 0) {
                        txLog.writeMessage("", response);
                        result.assign(response);
                        if ((methodFlags & 0x1) == 0)
                            lock.writeLock().unlock();
                        return 0;
                    }
                    txLog.writeMessage("RX TP20 VALIDATE ERR", response);
                    response = txQueue.poll();
                }
                sleeper.awaitTimeout(timeOut / 10);
                currentTime = context.identity.getElapsedMillis();
            }
        }
        if ((methodFlags & 0x1) == 0)
            lock.writeLock().unlock();
        return 1;
    }

    /**
     * Because type 3 returns after its first send, the retry count of 10 matters only for the loop
     * bound.
     */
    private int sendStop(ChannelEntry ce) {
        MessageBuffer result = new MessageBuffer();
        return exchange(ce, 3, result, 10, 0x0);
    }

    /**
     * Setup reply bytes 2 and 3 give the ECU id and bytes 4 and 5 give the message id. Both must
     * be stored before the type 1 exchange, because sendControl uses messageId as the header for
     * every type except 0.
     */
    private int initChannel(ChannelEntry ce) {
        MessageBuffer aResponse = new MessageBuffer();
        int rv = exchange(ce, 0, aResponse, 10, 0x0);
        if (rv != 0)
            return rv;
        ce.ecuId = FileUtils.toWord(aResponse.chars[3], aResponse.chars[2]);
        ce.messageId = FileUtils.toWord(aResponse.chars[5], aResponse.chars[4]);
        transmitter.addMessage(adapter, new Message((int) ce.ecuId, -1, 0, null, true));
        rv = exchange(ce, 1, aResponse, 10, 0x0);
        return rv;
    }

    /**
     * Only open entries (flag bit 1) whose poll interval has passed are polled. With a 250 ms
     * interval and a last send at 1000, a check at 1200 is skipped and one at 1250 sends. The
     * exchange result is ignored and lastSentTime is updated either way.
     */
    public void pollChannels(int methodFlags) {
        ChannelEntry ce;
        long lastTime, currentTime;
        MessageBuffer result = new MessageBuffer();
        for (Enumeration<ChannelEntry> i = channels.entries.elements(); i.hasMoreElements();) {
            ce = i.nextElement();
            if ((ce.flags & 1L) == 0)
                continue;
            lastTime = ce.lastSentTime;
            currentTime = context.identity.getElapsedMillis();
            if (currentTime - lastTime < ce.pollIntervalMs)
                continue;
            exchange(ce, 2, result, 5, methodFlags);
            ce.lastSentTime = currentTime;
        }
        return;
    }

    /**
     * An entry that is already open returns 0 without a new setup. If setup fails, the entry stays
     * in the table with its open flag cleared.
     */
    public int openChannel(long sourceId, long targetId, long functionAddress, long pollIntervalMs) {
        ChannelEntry ce = channels.getOrCreate(sourceId, targetId, functionAddress, pollIntervalMs);
        if (ce == null)
            return 1;
        if ((ce.flags & 1L) != 0)
            return 0;
        int rv = initChannel(ce);
        if (rv == 0) {
            ce.lastSentTime = context.identity.getElapsedMillis();
            ce.flags |= 1L;
        } else {
            ce.flags &= ~1L;
        }
        return rv;
    }

    /**
     * An unknown or already closed handle returns 0. The open flag is cleared before the stop
     * frame so that pollChannels skips the entry, and the entry is removed even if the stop fails.
     */
    public int closeChannel(long channelHandle) {
        ChannelEntry ce = channels.findChannel(channelHandle);
        if (ce == null)
            return 0;
        if ((ce.flags & 1L) == 0)
            return 0;
        ce.flags &= ~1L;
        int rv = sendStop(ce);
        channels.removeChannel(channelHandle);
        return rv;
    }

    private int sendControl(ChannelEntry ce, int controlType, MessageBuffer request, MessageBuffer reqToAck) {
        int sequence;
        if (transmitter == null || transmitter == null)
            return 1;
        if (ce == null)
            return 1;
        switch (controlType) {
        case 0:
            // Type 0 writes the low byte of sourceId at index 0 and targetId low byte first at
            // indices 4 and 5, so 0x0123 becomes 0x23 0x01. With no target, index 4 gets sourceId
            // and index 5 gets 0x03, and a positive functionAddress fills indices 2 and 3 the same
            // way.
            request.setCharsCount(messageTemplates[0].length, messageTemplates[0]);
            request.chars[0] = (char) (ce.sourceId & 0xff);
            if (ce.targetId > 0) {
                request.chars[4] = (char) (ce.targetId & 0xff);
                request.chars[5] = (char) ((ce.targetId >> 8) & 0xff);
            } else {
                request.chars[4] = (char) ce.sourceId;
                request.chars[5] = 0x03;
            }
            if (ce.functionAddress > 0) {
                request.chars[2] = (char) ce.functionAddress;
                request.chars[3] = (char) (ce.functionAddress >> 8);
            }
            break;
        case 2:
        case 3:
        case 1:
        case 5:
            request.setCharsCount(messageTemplates[controlType].length, messageTemplates[controlType]);
            break;
        case 4:
            if (reqToAck == null)
                return 1;
            request.setCharsCount(messageTemplates[4].length, messageTemplates[4]);
            // An acknowledgement carries the received sequence plus one, wrapped at 16, so a
            // received 0x1f produces sequence 0.
            sequence = (reqToAck.chars[0] & 0xf) + 1;
            if (sequence > 0xf)
                sequence = 0;
            request.chars[0] = (char) ((request.chars[0] | (char) sequence) & 0xff);
            break;
        default:
            return 1;
        }
        // Setup frames go out with header 0x200, before any messageId is known. All other types
        // use the channel's learned messageId.
        if (controlType == 0)
            request.header = 0x200;
        else
            request.header = (int) ce.messageId;
        request.timestamp = context.identity.getElapsedMillis();
        int rv = transmitter.writeBuffer(adapter, request);
        // The write result is returned. The debug log records only types 4 and 5.
        if (rv == 0) {
            txLog.writeMessage("", request);
            if (debugLog.isOpen()) {
                if (controlType == 4 || controlType == 5)
                    debugLog.writeMessage("", request);
            }
        } else {
            txLog.writeMessage("TX ERR", request);
            if (debugLog.isOpen()) {
                if (controlType == 4 || controlType == 5)
                    debugLog.writeMessage("TX ERR", request);
            }
        }
        return rv;
    }

    private void dispatchReceived(MessageBuffer data) {
        int frameType, pciLen;
        MessageBuffer ackBuffer = new MessageBuffer();
        boolean enqueue = false;
        // A type 0 frame counts as data unless its second byte is 0xd0, the setup-reply pattern
        // that must reach exchange instead.
        frameType = data.chars[0] & (char) 0xf0;
        if (frameType == 0) {
            enqueue = (frameType > 0) ? true : (data.chars[1] != 0xd0) ? true : false;
        }
        // A 0xb0 frame discards any message still being assembled.
        if (frameType == 0xb0 && partialMessage != null) {
            if (debugLog.isOpen())
                debugLog.writeMessage("Clear kwp2000 msg", partialMessage);
            partialMessage = null;
        }
        // Anything that is neither a start frame, a continuation frame nor a data type 0 frame
        // goes to txQueue for a waiting sender.
        if (frameType != 0x10 && frameType != 0x20 && !enqueue) {
            if (debugLog.isOpen())
                debugLog.writeMessage("", data);
            txQueue.push(data, sleeper);
        } else {
            // Start frames and data type 0 frames are acknowledged on the channel whose ECU id
            // equals the frame header. Continuation frames are not acknowledged one by one.
            if (frameType == 0x10 || enqueue) {
                long channelHandle = data.header;
                ChannelEntry ce = channels.findByEcuId(channelHandle);
                if (ce == null) {
                    if (debugLog.isOpen())
                        debugLog.writeMessage("", data);
                } else
                    sendControl(ce, 4, ackBuffer, data);
            }
            if (partialMessage == null) {
                if (2 >= data.length) {
                    if (debugLog.isOpen())
                        debugLog.writeMessage("RX INV1", data);
                    return;
                }
                // The length is 12 bits: the low nibble of byte 1 followed by byte 2, so 0x80 0x12
                // gives 18. Lengths up to 5 must arrive whole in exactly length+3 bytes, and
                // longer ones need a first frame of at least 8 bytes.
                pciLen = ((data.chars[1] & 0xf) << 8) + data.chars[2];
                if (pciLen <= 5) {
                    if (data.length != pciLen + 3) {
                        if (debugLog.isOpen())
                            debugLog.writeMessage("RX INV2", data);
                        return;
                    }
                } else {
                    if (data.length < 8) {
                        if (debugLog.isOpen())
                            debugLog.writeMessage("RX INV3", data);
                        return;
                    }
                }
            } else
                pciLen = ((partialMessage.chars[1] & 0xf) << 8) + partialMessage.chars[2];
            // Declared lengths above 4093 are rejected and drop any partial message.
            if (pciLen > 4093) {
                if (debugLog.isOpen())
                    debugLog.writeMessage("RX INV4", data);
                partialMessage = null;
                return;
            }
            if (partialMessage == null) {
                // A message is complete once it holds length+3 bytes. For length 18 that is 21
                // bytes: the 8-byte first frame grows by 7 bytes per continuation to 15 and then
                // 22, and is pushed at that point.
                if (data.length >= pciLen + 3) {
                    if (debugLog.isOpen())
                        debugLog.writeMessage("", data);
                    rxQueue.push(data, rxSink);
                    return;
                }
                partialMessage = new MessageBuffer(data);
                if (debugLog.isOpen()) {
                    debugLog.writeMessage("RX KW2000 PartCopy len " + String.valueOf(pciLen), data);
                    debugLog.writeMessage("", partialMessage);
                }
            } else {
                // Continuation frames add everything after their header byte.
                partialMessage.appendRange(data.length - 1, data.chars, 1);
                partialMessage.timestamp = data.timestamp;
                if (debugLog.isOpen())
                    debugLog.writeMessage("", partialMessage);
                if (partialMessage.length >= pciLen + 3) {
                    if (debugLog.isOpen())
                        debugLog.writeMessage("", partialMessage);
                    rxQueue.push(partialMessage, rxSink);
                    partialMessage = null;
                }
            }
        }
    }

    private void processInbox() {
        if (transmitter == null || adapter == null)
            return;
        MessageBuffer ackBuffer = new MessageBuffer();
        MessageBuffer data = adapter.takeMessage();
        while (data != null) {
            // Frames with the same length and first byte as control template 2, the one
            // pollChannels sends, are answered with control type 5 for the matching ECU id and are
            // not dispatched. Frames with an unknown ECU id are only logged.
            if (data.length == messageTemplates[2].length
             && data.chars[0] == messageTemplates[2][0]) {
                ChannelEntry ce = channels.findByEcuId(data.header);
                if (ce == null) {
                    if (debugLog.isOpen())
                        debugLog.writeMessage("", data);
                    data = adapter.takeMessage();
                    continue;
                }
                if (debugLog.isOpen())
                    debugLog.writeMessage("", data);
                sendControl(ce, 5, ackBuffer, data);
                data = adapter.takeMessage();
                continue;
            }
            if (debugLog.isOpen()) {
                debugLog.writeMessage("RX GEN", data);
            }
            dispatchReceived(data);
            data = adapter.takeMessage();
        }
        return;
    }

    @Override
    public void run() {
        // Waits up to 20 ms on the scheduler, then drains the adapter. The stop flag is checked
        // only between iterations.
        while (!stopped) {
            if (scheduler != null) {
                scheduler.awaitTimeout(20L);
                processInbox();
            }
        }
    }

    /**
     * Indexed by control type 0 to 5 in sendControl. Template 2 also identifies incoming poll
     * frames, and the first byte of template 4 is the acknowledgement frame type that sendFrame
     * waits for.
     */
    public static final char[][] messageTemplates = {};
}
