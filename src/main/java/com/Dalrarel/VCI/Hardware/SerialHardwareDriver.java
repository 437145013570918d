/*
 * Drives a serial link through either a SerialDriver or an FTDIIDriver, chosen at construction,
 * and turns the char blocks those drivers push through the forwarder listeners into MessageBuffers
 * queued on one receive Channel. In mode 0 each block becomes one message. In other modes its
 * bytes go into a ring buffer that is scanned for fixed-size frames, and bytes that cannot start
 * or complete one are discarded. Messages go to the optional trace and binary writers and to the
 * debug channel when it is open, and each queued message wakes rxNotifier. connect opens driver
 * port 0 and setFlags closes it.
 */
package com.Dalrarel.VCI.Hardware;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.core.ScratchPad;

import java.util.concurrent.locks.ReentrantLock;

public class SerialHardwareDriver extends BaseHardware {
    public static final int MODE_KEY = 65792;
    /**
     * Mode 0 passes each block through whole and 1 accepts only single 'U' frames. Any other value
     * scans for 8-byte and 32-byte frames, with the checksum checked only in 2 and 3.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_START_ONLY = 1;
    public static final int MODE_FRAMED_A = 2;
    public static final int MODE_FRAMED_B = 3;
    private ReentrantLock lock = new ReentrantLock(true);
    public WaitLock rxNotifier = new WaitLock();
    private int mode = MODE_NONE;
    private SerialDriver serialDriver = null;
    private FTDIIDriver ftdiDriver = null;
    /**
     * openChannel returns this same object for every port and channel, so all callers share one
     * receive queue.
     */
    private Channel rxChannel = new Channel(31, null);
    DebugBinaryWriter traceLog = null;
    BinaryFileWriter binaryWriter = null;
    /**
     * Carries bytes and their arrival times from one block to the next in framed modes, so a frame
     * split between two blocks is still assembled.
     */
    private RingBuffer ringBuffer = new RingBuffer(2000);

    public SerialHardwareDriver() {
    }

    public SerialHardwareDriver(int busType, int classType, int itemType, ScratchPad context) {
        super(busType, classType, itemType, context);
        this.stateFlags |= 4;
        // A non-zero config 66 selects the FTDI driver. Either driver is reused from the context
        // when present and created otherwise, and its listener slot 0 routes data to onSerialData.
        if (this.globalSettings.getConfigValue(66) == 0) {
            this.serialDriver = (SerialDriver) context.getState(77);
            if (this.serialDriver == null) {
                this.serialDriver = new SerialDriver(context);
            }
            this.serialDriver.setListener(0, new SerialDataForwarder(this));
        } else {
            this.ftdiDriver = (FTDIIDriver) context.getState(81);
            if (this.ftdiDriver == null) {
                this.ftdiDriver = new FTDIIDriver(context);
            }
            this.ftdiDriver.setListener(0, new FtdiDataForwarder(this));
        }
        // Each writer is set only while its setting is not enabled, and a null field later skips
        // that output.
        if (!this.globalSettings.isConfigEnabled(73)) {
            this.traceLog = (DebugBinaryWriter) context.getState(82);
            if (this.traceLog == null) {
                this.traceLog = new DebugBinaryWriter(context);
            }
        } else {
            this.traceLog = null;
        }
        if (!this.globalSettings.isConfigEnabled(33)) {
            this.binaryWriter = (BinaryFileWriter) context.getState(53);
            if (this.binaryWriter == null) {
                this.binaryWriter = new BinaryFileWriter(context);
            }
        } else {
            this.binaryWriter = null;
        }
    }

    @Override
    public Channel openChannel(int portType, int channel) {
        return this.rxChannel;
    }

    protected void onSerialData(char[] buffer) {
        int pcode = 0;
        // pcode is the receive channel's protocol id, or 0 without an interceptor, and it goes
        // into every trace record for this block.
        if (!(this.rxChannel == null || this.rxChannel.interceptor == null)) {
            pcode = this.rxChannel.interceptor.getProtocolId();
        }
        // the first two chars hold the byte count, high char first
        int subportType = buffer.length < 2 ? 0 : Math.min((buffer[0] << 8) + buffer[1], buffer.length - 2);
        if (subportType != 0) {
            long now = this.identity.getElapsedMillis();
            this.hardwareDevice.timestamp = now;
            if (this.channel.isOpen()) {
                this.lock.lock();
                String msgTxt = "Rx Raw Serial Bytes at " + String.valueOf(now) + "; Count: " + String.valueOf(subportType) + " Bytes: ";
                for (int cntr = 0; cntr < subportType; cntr++) {
                    msgTxt = msgTxt + String.format("%02X ", new Object[]{Integer.valueOf(buffer[cntr + 2])});
                }
                this.channel.writeLine(msgTxt);
                this.lock.unlock();
            }
            // Mode 0: the block becomes one message, copied until its chars array is full, and
            // bytes beyond that are lost.
            if (this.mode == 0) {
                MessageBuffer mb = nextMessage();
                mb.timestamp = now;
                for (int cntr = 0; cntr < subportType && mb.length < mb.chars.length; cntr++) {
                    mb.chars[mb.length] = buffer[cntr + 2];
                    mb.length++;
                }
                if (this.channel.isOpen()) {
                    this.lock.lock();
                    this.channel.writeMessage("Rx", mb);
                    this.lock.unlock();
                }
                this.rxChannel.enqueue(mb);
                if (this.traceLog != null) {
                    this.traceLog.write((int) mb.timestamp, 0, 0, 1, pcode, mb.length, mb.chars);
                }
                if (this.binaryWriter != null) {
                    this.binaryWriter.addLinkMsg((int) mb.timestamp, 0, 0, 1, pcode, mb.length, mb.chars);
                }
                this.rxNotifier.wakeUp();
            } else {
                // Bytes are buffered with the block's time, and frames are pulled out until
                // parseFrames can go no further; a partial frame waits for the next block.
                for (int cntr = 0; cntr < subportType; cntr++) {
                    this.ringBuffer.push(buffer[cntr + 2], now);
                }
                //noinspection StatementWithEmptyBody
                while (!parseFrames(pcode)) {
                }
            }
        }
    }

    /**
     * Returns false after consuming bytes, either a frame emitted or one byte dropped, so the
     * caller loops again. Returns true when the buffer is empty or holds a frame start that is not
     * yet complete. Every false path removes at least one byte, which is what ends the caller's
     * loop.
     */
    private boolean parseFrames(int pcode) {
        if (this.ringBuffer.size() == 0) {
            return true;
        }
        if (isFrameStart()) {
            int length = frameLength();
            if (length > 0) {
                emitFrame(length, pcode);
                return false;
            } else if (isOverlong()) {
                if (this.channel.isOpen()) {
                    long now = this.identity.getElapsedMillis();
                    char bt = this.ringBuffer.peekValue();
                    this.channel.writeLine("Removed Byte long message. Time now: " + String.valueOf(now) + "; Byte Value: " + String.format("0x%02X ", new Object[]{Integer.valueOf(bt)}));
                }
                this.ringBuffer.pop();
                return false;
            } else {
                return true;
            }
        } else {
            if (this.channel.isOpen()) {
                long now = this.identity.getElapsedMillis();
                char bt = this.ringBuffer.peekValue();
                this.channel.writeLine("Removed Byte invalid start. Time now: " + String.valueOf(now) + "; Byte Value: " + String.format("0x%02X ", new Object[]{Integer.valueOf(bt)}));
            }
            this.ringBuffer.pop();
            return false;
        }
    }

    /**
     * True once bytes for a whole frame are buffered: more than 7 for a head of 2 to 7, more than
     * 31 for '!', and any bytes at all in mode 1.
     */
    private boolean isOverlong() {
        char firstByte = this.ringBuffer.peekValue();
        if (this.mode == 1) {
            if (this.ringBuffer.size() > 0) {
                return true;
            }
            return false;
        } else if (firstByte >= 2 && firstByte <= 7 && this.ringBuffer.size() > 7) {
            return true;
        } else {
            if (firstByte != '!' || this.ringBuffer.size() <= 31) {
                return false;
            }
            return true;
        }
    }

    /**
     * The message takes the arrival time of its last byte; the current time appears only in the
     * debug line.
     */
    private void emitFrame(int length, int pcode) {
        long now = this.identity.getElapsedMillis();
        MessageBuffer buffer = nextMessage();
        for (int i = 0; i < length; i++) {
            buffer.chars[buffer.length] = this.ringBuffer.peekValue();
            buffer.length++;
            if (i == length - 1) {
                buffer.timestamp = this.ringBuffer.peekTimestamp();
            }
            this.ringBuffer.pop();
        }
        this.rxChannel.enqueue(buffer);
        if (this.traceLog != null) {
            this.traceLog.write((int) buffer.timestamp, 0, 0, 1, pcode, buffer.length, buffer.chars);
        }
        if (this.binaryWriter != null) {
            this.binaryWriter.addLinkMsg((int) buffer.timestamp, 0, 0, 1, pcode, buffer.length, buffer.chars);
        }
        this.rxNotifier.wakeUp();
        if (this.channel.isOpen()) {
            this.lock.lock();
            this.channel.writeMessage("Rx (" + String.valueOf(now) + ")", buffer);
            this.lock.unlock();
        }
    }

    /**
     * Returns 1 for 'U' in mode 1. Otherwise it returns 8 when 8 buffered bytes start with 2 to 7
     * and pass checksumValid, 32 when 32 bytes start with '!' and hold '"', '#' and '$' at offsets
     * 8, 16 and 24, and 0 in every other case.
     */
    private int frameLength() {
        char firstByte = this.ringBuffer.peekValue();
        if (this.mode == 1) {
            if (firstByte == 'U') {
                return 1;
            }
        } else if (this.ringBuffer.size() > 7 && firstByte >= 2 && firstByte <= 7) {
            if (checksumValid()) {
                return 8;
            }
            return 0;
        } else if (this.ringBuffer.size() > 31 && firstByte == '!') {
            if (this.ringBuffer.valueAt(8) == '\"' && this.ringBuffer.valueAt(16) == '#' && this.ringBuffer.valueAt(24) == '$') {
                return 32;
            }
            return 0;
        }
        return 0;
    }

    private boolean isFrameStart() {
        char firstByte = this.ringBuffer.peekValue();
        if (this.mode == 1) {
            if (firstByte == 'U') {
                return true;
            }
            return false;
        } else if ((firstByte < 2 || firstByte > 7) && firstByte != '!') {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The head value gives the checksum offset: offsets 1 to head-1 are summed, the low 8 bits
     * must equal the byte at that offset, and the later offsets up to 7 must be 255. Example: 03
     * 10 20 30 FF FF FF FF sums to 0x30, which matches offset 3, so it passes.
     */
    private boolean checksumValid() {
        if (!(this.mode == 3 || this.mode == 2)) {
            return true;
        }
        char length = this.ringBuffer.peekValue();
        char checksum = 0;
        for (int i = 1; i < length; i++) {
            checksum = (char) (checksum + this.ringBuffer.valueAt(i));
        }
        if ((checksum & 255) != this.ringBuffer.valueAt(length)) {
            return false;
        }
        for (int i = length + 1; i < 8; i++) {
            if (this.ringBuffer.valueAt(i) != 255) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getHardwareName() {
        return "Serial Hardware Class";
    }

    private void logStartup() {
        if (this.channel.isOpen()) {
            this.channel.writeLine("Serial hardware connect at " + String.valueOf(this.identity.getElapsedMillis()));
        }
    }

    /**
     * Opens port 0 on the driver picked at construction and returns its code unchanged, logging
     * any non-zero code.
     */
    @Override
    public int connect() {
        int rc;
        this.hardwareDevice.timestamp = 0;
        logStartup();
        if (this.serialDriver != null) {
            rc = this.serialDriver.open(0);
        } else {
            rc = this.ftdiDriver.open(0);
        }
        if (rc != 0 && this.channel.isOpen()) {
            this.channel.writeLine("Error open serial driver: " + rc);
        }
        return rc;
    }

    /**
     * Both flags are ignored: every call closes port 0 and resets the block timestamp.
     */
    @Override
    public void setFlags(boolean oldState, boolean newState) {
        this.hardwareDevice.timestamp = 0;
        if (this.serialDriver != null) {
            this.serialDriver.close(0);
        } else {
            this.ftdiDriver.close(0);
        }
    }

    /**
     * A null chan returns 1 without sending; otherwise chan.interceptor must be non-null. The
     * driver's code picks the TX or TX ERROR label and is returned. Trace records pass 1 as the
     * second argument, where the receive path passes 0.
     */
    @Override
    public int writeBuffer(Channel chan, MessageBuffer buffer) {
        if (chan == null) {
            return 1;
        }
        int interceptor = chan.interceptor.getProtocolId();
        int err = 0;
        buffer.timestamp = this.identity.getElapsedMillis();
        if (this.serialDriver != null) {
            err = this.serialDriver.write(0, buffer.chars, buffer.length);
        } else {
            err = this.ftdiDriver.write(0, buffer.chars, buffer.length);
        }
        if (this.channel.isOpen()) {
            this.lock.lock();
            if (err == 0) {
                this.channel.writeMessage("TX", buffer);
            } else {
                this.channel.writeMessage("TX ERROR", buffer);
            }
            this.lock.unlock();
        }
        if (this.traceLog != null) {
            this.traceLog.write((int) buffer.timestamp, 1, 0, 1, interceptor, buffer.length, buffer.chars);
        }
        if (this.binaryWriter != null) {
            this.binaryWriter.addLinkMsg((int) buffer.timestamp, 1, 0, 1, interceptor, buffer.length, buffer.chars);
        }
        return err;
    }

    @Override
    protected void stopWorker() {
    }

    @Override
    public int setParameter(int id, String name, double value, String interceptor) {
        if (id == 65792) {
            this.mode = (int) value;
        }
        return 0;
    }
}
