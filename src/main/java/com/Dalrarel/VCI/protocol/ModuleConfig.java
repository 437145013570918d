package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.script.ArrayValue;

/**
 * One OBD-II transport of ObdIiProtocol (see ChannelListener): its hardware protocol id, timeouts,
 * request header and init, and once configured its channel and requests.
 */
class ModuleConfig {
    public int index, ecuId, kind, timeoutShort, timeoutLong, repeatCount, lastConfig, responseMode;
    public long keepAliveMs;
    public char[][] requestTemplates;
    /**
     * These are null until set after construction; the constructor takes no packets and no
     * channel.
     */
    public Packet[] requests = null;
    public Channel channel = null;
    /** Protocol settings applied when the module is started; none unless set. */
    public ArrayValue settings = null;

    /**
     * Keeps the given templates array itself, not a copy, so later changes to that array show
     * here.
     */
    ModuleConfig(int index, int ecuId, int kind, int timeoutShort, int timeoutLong, int repeatCount, char[][] requestTemplates, int lastConfig, int responseMode, long keepAliveMs) {
        this.index = index;
        this.ecuId = ecuId;
        this.kind = kind;
        this.timeoutShort = timeoutShort;
        this.timeoutLong = timeoutLong;
        this.repeatCount = repeatCount;
        this.requestTemplates = requestTemplates;
        this.lastConfig = lastConfig;
        this.responseMode = responseMode;
        this.keepAliveMs = keepAliveMs;
    }
}
