/*
 * Handles fault-code replies, reset requests and single writes for a session whose templates come
 * from the interface constants. onConfig installs those arrays once, and initRequestBuffers turns
 * tableData into packets once. onCommandResult parses fault-code replies, while buildResetRequest
 * and writeSingle fill tables[0] and tables[1]. supportsControl says which item kinds are handled,
 * and onPostConfig adds a receive filter for each configured request.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

public class FaultCodeSession extends VCIBaseProtocol implements TableConstants {
    private int startMode, currentId, previousId;

    protected Packet[] tables = null;
    protected char[][] tableData = null;
    protected int[] tableSizes;

    public FaultCodeSession(int type, int index, DiagSession session, ScratchPad info) {
        super(type, index, session, info);
        lengthOffset = 2;
        headerStart = 0;
        payloadStart = 0;
        maxWait = 1000;
        sleepMs = 150;
        responseRetries = 5;
        startMode = 1;
    }

    @Override
    public int getMaxFrames() {
        return 0;
    }

    @Override
    protected String getProtocolName() {
        return "";
    }

    @Override
    protected void onConfig(Request request) {
        // Only the first configuration installs the arrays; once requestTemplates is set, later
        // calls keep them.
        if (requestTemplates != null) {
            return;
        }

        requestTemplates = EMPTY_NAMES.clone();
        requestLengths = EMPTY_IDS;
        tableData = EMPTY_TABLES.clone();
        tableSizes = TABLE_SIZES;
    }

    @Override
    protected int initRequestBuffers() {
        int i, sz;

        if (tables != null) {
            return 0;
        }

        if (tableData == null) {
            return 1;
        }

        tables = new Packet[tableData.length];
        for (i = 0; i < tableData.length; i++) {
            tables[i] = new Packet();
            // A size of 0 or less means 4100.
            if (tableSizes[i] > 0) {
                sz = tableSizes[i];
            } else {
                sz = 4100;
            }
            tables[i].request = new MessageBuffer(tableData[i], sz);
            setHeader(tables[i].request, 0);
        }

        return super.initRequestBuffers();
    }

    @Override
    protected int onCommandResult(Packet packet, CodeBuffer buffer) {
        // Only a reply whose byte at headerStart is 'X' is parsed for fault codes; any other reply
        // is logged and returns 583.
        if (packet.response.chars[headerStart] == 'X') {
            return collectFaultCodes(packet, buffer);
        }

        logger.log(busId, channelNo, "Unsupported mode for fault codes: " + packet.request.chars[headerStart]);
        return 583;
    }

    private int collectFaultCodes(Packet request, CodeBuffer codeBuffer) {

        // A reply no longer than payloadStart+1 bytes holds no entries, so this returns 0 with
        // nothing added.
        if ((payloadStart + 1) >= request.response.length) {
            return 0;
        }

        // each entry: two code bytes followed by one status byte
        for (int i = payloadStart + 2; (i + 2) < request.response.length; i += 3) {
            // High byte first; a zero code is skipped, and the third byte becomes the FaultCode's
            // third argument.
            int code = (request.response.chars[i] << 8) + request.response.chars[i + 1];

            if (code != 0) {
                FaultCode faultCode = new FaultCode(code, 0, request.response.chars[i + 2]);
                if (channel.isOpen()) {
                    channel.writeFaultInfo(faultCode);
                }
                codeBuffer.values.add(faultCode);
            }
        }

        return 0;
    }

    @Override
    protected Packet buildResetRequest(ConversionItem item) {

        // Only params[3] == 3 is handled, putting params[0] after headerStart in tables[0]; every
        // other kind gets null.
        if (item.params[3] == 3) {
            tables[0].request.chars[headerStart + 1] = (char) item.params[0];
            return tables[0];
        }

        return null;
    }

    @Override
    protected void setHeader(MessageBuffer buffer, int key) {
        // Key 0 means use lastConfig; any other key is used as the header directly.
        if (key == 0) {
            buffer.header = lastConfig;
        } else {
            buffer.header = key;
        }
    }

    @Override
    protected int writeSingle(ConversionItem item) {

        if (item.params[3] != 29) {
            return 0;
        }

        // Resetting to the template on each call drops the bytes appended by the previous write.
        tables[1].request.setChars(tableData[1]);

        setHeader(tables[1].request, 0);

        // The template length, where the appended mask bytes begin.
        int base = tables[1].request.length;

        FrameUtils.writeIntBytes(2, headerStart + 1, tables[1].request.chars, item.params[0]);

        for (int i = 0; (item.maskValues != null) && (i < item.maskValues.length); i++) {
            tables[1].request.append(item.maskValues[i]);
        }

        for (int i = 0; (item.writeBuffer != null) && (i < item.writeBuffer.length); i++) {
            // ORed over the appended bytes from offset params[5]: with a 3-byte template and
            // params[5] of 1, writeBuffer[0] lands in byte 4, the second mask byte.
            tables[1].request.chars[base + item.params[5] + i] |= item.writeBuffer[i];
        }

        processRequest(tables[1]);

        return tables[1].result;
    }

    @Override
    protected boolean supportsControl(ConversionItem item) {

        // Kinds 2, 4, 13 and 14 are always supported; kind 5 needs a writeLength of at least 3,
        // kinds 3, 15 and 29 need less than 3, and all others are unsupported.
        if (item.params[3] == 13 || item.params[3] == 14) {
            return true;
        }

        if (item.params[3] == 4 || item.params[3] == 2) {
            return true;
        }

        if (item.params[3] == 5) {
            if (item.writeLength < 3) {
                return false;
            }
            return true;
        }

        if ((item.params[3] == 3) || (item.params[3] == 15) || (item.params[3] == 29)) {
            if (item.writeLength < 3) {
                return true;
            }

            return false;
        }

        return false;
    }

    @Override
    protected int onPostConfig(Request request) {
        // Uses currentId as the previous call left it (0 at first) and only then updates it: a
        // first id of 0x0712 adds a filter starting with 0x0700 and leaves currentId at 0x12.
        hwChannel.frames.add(new Message((request.id & 0xff00) + currentId, -1, request.id, null, true));
        
        previousId = currentId;
        currentId = request.id & 0xff;

        return 0;
    }
}
