/*
 * Adapts the base protocol to an ISO 9141 bus. The constructor sets header and payload offsets and
 * timeouts, onConfig installs empty request tables once, and initRequestBuffers builds frames
 * whose first three bytes come from setHeader. preProcess accepts replies only when the request
 * and response header pairs match, and onSecondaryMessage merges multi-part replies. Fault-code
 * replies are routed by a marker byte to readDtc or to the base parseCodes. Write controls rebuild
 * request 26, PIDs of type 11 reuse request 21, and onPostConfig adds one hardware message entry
 * after configuration.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class Iso9141Protocol extends VCIBaseProtocol implements ParamConstants {
    protected Packet[] frames = null;
    protected char[][] templates = null; // Request message templates
    protected int[] frameLengths = null;

    private int initAddress;
    /**
     * setHeader writes three bytes (indices 0 to 2), so headerStart and payloadStart of 3 both
     * point to the first byte after the header.
     */
    public Iso9141Protocol(int aBusType, int channelId, DiagSession context,
     ScratchPad manager) {
        super(aBusType, channelId, context, manager);
        lengthOffset = 5;
        keyBytes[0] = 0;
        responseMode = 2;
        headerStart = 3;
        payloadStart = 3;
        controlMode = 0x1;
        fastTimeout = 240;
        initAddress = 0x33;
        responseTimeout = 300;
    }

    @Override
    protected String getProtocolName() {
        return "Toyota ISO 9141";
    }

    @Override
    protected void onConfig(Request cfg) {
        // The tables are installed only once, so later configuration calls keep whatever is
        // already in place.
        if (requestTemplates != null)
            return;
        requestTemplates = EMPTY_NAMES.clone();
        requestLengths = EMPTY_IDS;
        templates = EMPTY_TABLES;
        frameLengths = EMPTY_BUFFER;
        return;
    }

    @Override
    protected int preProcess(Packet p) {
        // A positive config value 17 accepts every packet without checking it. Otherwise the
        // result is 0 only when the request starts "hj" and the response starts "Hk", and 1 in
        // every other case.
        if (globalSettings.getConfigValue(17) > 0)
            return 0;
        if (p.request.chars[0] == 'h' && p.response.chars[0] == 'H') {
            if (p.request.chars[1] == 'j' && p.response.chars[1] == 'k')
                ;
            else
                return 1;
            return 0;
        }
        return 1;
    }

    @Override
    protected boolean matchesMessage(MessageBuffer prim, MessageBuffer secnd) {
        // Both buffers need at least payloadStart+1 characters. Indices 0 through payloadStart
        // must all match, which with payloadStart 3 covers the three header bytes plus the first
        // payload byte.
        if (prim.length < payloadStart + 1 || secnd.length < payloadStart + 1)
            return false;
        int i;
        for (i = 0; i <= payloadStart; i++) {
            if (prim.chars[i] != secnd.chars[i])
                break;
        }
        if (i > payloadStart)
            return true;
        return false;
    }

    @Override
    public int sendCommand(CodeBuffer cb) {
        // Command id 5 in mode 0 with no indices is sent three times through the base class, each
        // time after putting an empty template in slot 18. The three results are discarded and 0
        // is returned.
        if (cb.id == 5 && cb.mode == 0 && cb.indices.size() == 0) {
            requestTemplates[18] = new char[] {};
            super.sendCommand(cb);
            requestTemplates[18] = new char[] {};
            super.sendCommand(cb);
            requestTemplates[18] = new char[] {};
            super.sendCommand(cb);
            return 0;
        }
        return super.sendCommand(cb);
    }

    @Override
    protected void setHeader(MessageBuffer buffer, int addr) {
        buffer.chars[0] = 'h';
        buffer.chars[1] = 'j';
        buffer.chars[2] = (char) fastTimeout;
    }

    @Override
    protected int initRequestBuffers() {
        // Frames are built only once, and a missing template table returns 1.
        if (frames != null)
            return 0;
        if (templates == null)
            return 1;

        frames = new Packet[templates.length];
        for (int ind = 0; ind < templates.length; ind++) {
            frames[ind] = new Packet();
            int len;
            // A template length of zero or less falls back to a 0x1004-character buffer.
            if (this.frameLengths[ind] > 0)
                len = this.frameLengths[ind];
            else
                len = 0x1004;
            frames[ind].request = new MessageBuffer(templates[ind], len);
            setHeader(frames[ind].request, 0);
        }
        int res = super.initRequestBuffers();
        // When extendedMode is 1, the first payload byte of the keep-alive request and of request
        // 28 is set to 1. This runs after the base class has built those requests.
        if (extendedMode == 1) {
            if (keepAliveCmd.request != null)
                keepAliveCmd.request.chars[headerStart] = 0x1;
            requests[28].request.chars[headerStart] = 0x1;
        }

        requests[11].flags |= 0x4000;
        requests[18].flags |= 0x4000;
        return res;
    }

    private int sendSpecialRequest(PidDefinition pd, int cBlockInd) {
        // Writes params[0] as two bytes at headerStart+2 in request 21, then sends it with option
        // 0x4.
        FrameUtils.writeIntBytes(2, headerStart + 2, requests[21].request.chars,
         pd.primary.params[0]);

        int status = handleOutput(requests[21], pd, 0x4, cBlockInd);
        return status;
    }

    @Override
    public int dispatchPid(PidDefinition pd, int cBlockInd) {
        if (pd.primary.params[3] == 11) {
            return sendSpecialRequest(pd, cBlockInd);
        }
        return super.dispatchPid(pd, cBlockInd);
    }

    @Override
    protected int onCommandResult(Packet p, CodeBuffer res) {
        // Both marker checks read index 3, because headerStart and payloadStart are equal. Any
        // other marker is logged and returns 583.
        if (p.response.chars[headerStart] == 'S') {
            return readDtc(p, res);
        } else if (p.response.chars[payloadStart] == 'G') {
            return parseCodes(false, p, res);
        }
        logger.log(busId, channelNo, "Unsupported mode for fault codes: " + p.request.chars[headerStart]);
        return 583;
    }

    private int readDtc(Packet p, CodeBuffer res) {
        int code;
        int c, endOfData;
        FaultCode fc;
        endOfData = p.response.length;
        // Reads byte pairs starting after the first payload byte, high byte first, so 0x01 0x23
        // gives code 0x0123. Zero pairs are skipped and a trailing odd byte is ignored. Each code
        // takes its third argument from the request's second payload byte.
        for (c = payloadStart + 1; c + 1 < endOfData; c += 2, code = 0) {
            code = p.response.chars[c] << 8;
            code += p.response.chars[c + 1];
            if (code != 0) {
                fc = new FaultCode(code, 0, p.request.chars[headerStart + 1]);
                if (channel.isOpen())
                    channel.writeFaultInfo(fc);
                res.values.add(fc);
            }
        }
        return 0;
    }

    protected void onSecondaryMessage(MessageBuffer primary, MessageBuffer secondary) {
        int c;
        // Skips the secondary buffer's header and first payload byte (indices 0 through
        // payloadStart) and appends the rest to the primary buffer.
        for (c = payloadStart + 1; c < secondary.length; c++)
            primary.append(secondary.chars[c]);
        return;
    }

    @Override
    protected int sendWriteControl(ConversionItem uid) {
        int c;

        // Request 26 is rebuilt from its template on every call, so bits ORed in by an earlier
        // write are not carried over.
        requests[26].request.setChars(requestTemplates[26]);
        setHeader(requests[26].request, 0);
        requests[26].request.chars[headerStart + 1] = (char) uid.params[0];

        // Mask values are appended after the existing request bytes. Write bytes are ORed in
        // starting at headerStart+2+params[5], so params[5] of 1 puts the first write byte at
        // index 6.
        if (uid.maskValues != null)
            for (c = 0; c < uid.maskValues.length; c++)
                requests[26].request.append(uid.maskValues[c]);
        if (uid.writeBuffer != null)
            for (c = 0; c < uid.writeBuffer.length; c++)
                requests[26].request.chars[headerStart + 2 + uid.params[5] + c] |= uid.writeBuffer[c];
        processRequest(requests[26]);
        return requests[26].result;
    }

    @Override
    protected boolean supportsControl(ConversionItem uid) {
        // Types 13, 14 and 4 are always supported. Type 0 needs a writeLength of at least 3, types
        // 3 and 29 need a writeLength below 3, and every other type is rejected.
        if (uid.params[3] == 13 || uid.params[3] == 14)
            return true;
        if (uid.params[3] == 4)
            return true;
        if (uid.params[3] == 0) {
            if (uid.writeLength < 3)
                return false;
            return true;
        }
        if (uid.params[3] == 3 || uid.params[3] == 29) {
            if (uid.writeLength < 0x3)
                return true;
        }
        return false;
    }

    @Override
    protected int onPostConfig(Request cfg) {
        // Adds the entry to hwChannel.frames after configuration and always reports success.
        hwChannel.frames.add(new Message(0x486b0000, 0xffff0000, 0, null, true));
        return 0;
    }
}
