/*
 * Holds the state MessageChannel keeps for one logical channel: the addressing passed to the
 * constructor, the ECU and message ids learned during setup, a 4-bit transmit sequence counter and
 * timing values.
 */
package com.Dalrarel.VCI.protocol;

class ChannelEntry implements ProtocolConstants4 {
    public long lastSentTime;
    public long flags;
    public long sourceId;
    public long targetId;
    public long functionAddress;
    public long messageId;
    public long ecuId;
    public int sequence;
    public long timeoutMs;
    public long pollIntervalMs;

    public ChannelEntry(long twoBytes, long tWoBytes, long twoBytes2, long pollIntervalMs) {
        super();
        this.flags = 0;
        this.sourceId = twoBytes;
        this.targetId = tWoBytes;
        this.functionAddress = twoBytes2;
        this.messageId = 0x700;
        this.ecuId = 0x301;
        // A poll interval of zero or less falls back to 250 ms, so passing 0 gives 250.
        if (pollIntervalMs > 0)
            this.pollIntervalMs = pollIntervalMs;
        else
            this.pollIntervalMs = 250;
        this.lastSentTime = 0;
        this.sequence = 0;
        this.timeoutMs = 200;
    }
}
