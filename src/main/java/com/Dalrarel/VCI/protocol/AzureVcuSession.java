/*
 * Drives a vehicle control unit whose replies arrive as four CAN frames, baseId+1 to baseId+4,
 * each carrying an 8-byte block. onPostConfig installs a receive filter for baseId to baseId+4,
 * initRequestBuffers builds the request packets once, and sendCommand dispatches the freeze-frame
 * and data-block reads. readDataBlocks polls sixteen block sets and feeds each incoming frame to
 * parseResponse. parseResponse turns block 0 into a FaultCode and, when collecting, assembles all
 * four blocks in responseBuffer and attaches them to that code. onResponseFrame later decodes an
 * attached packet through the PID definitions at pidTables index 7.
 */
package com.Dalrarel.VCI.protocol;

import java.util.Enumeration;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;

public class AzureVcuSession extends FordEcuProtocol implements ProtocolConstants3 {

    /**
     * Built from tableData by initRequestBuffers; index 1 is the follow-up request, 2 the block
     * poll, 3 the closing request and 4 the freeze-frame request.
     */
    protected Packet[] tables = null;
    protected char[][] tableData = null;
    protected int[] tableSizes = null;
    /**
     * Base for request headers and the receive filter; chosen by type in the constructor and
     * replaced in onPostConfig when setting 183 gave a positive value.
     */
    private int baseId;
    private int requestedBaseId = 0;
    /**
     * 32 bytes, four blocks of 8, with block n at offsets n*8 to n*8+7; reused for every polling
     * round.
     */
    private MessageBuffer responseBuffer = new MessageBuffer(32);

    public AzureVcuSession(int vciType, int busIndex, DiagSession session, ScratchPad info, int type) {
        super(vciType, busIndex, session, info);
        // 0xad0400 is too wide for an 11-bit identifier; any type other than 8 gets 0x692.
        if (type == 8) {
            baseId = 0xad0400;
        } else {
            baseId = 0x692;
        }
        this.tableData = DEFAULT_TABLE_DATA;
        this.tableSizes = DEFAULT_TABLE_SIZES;
    }

    @Override
    public void processRequest(Packet packet) {
        Packet mainTable;

        // After a successful request without flag bit 0, tables[1] is sent as well; it goes
        // through super so that it never triggers a further follow-up. Packets listed in
        // FLAGGED_INDICES carry flags 1 and skip it.
        super.processRequest(packet);
        if ((packet.result == 0) && ((packet.flags & 1) == 0)) {
            mainTable = tables[1];
            super.processRequest(mainTable);
        }
    }

    @Override
    public int sendCommand(CodeBuffer codeBuffer) {

        // Mode 5 polls the blocks without keeping their bytes, and mode 6 also attaches them to
        // each fault code; an unknown mode is logged and still returns 0.
        if (codeBuffer.mode == 4) {
            return readAllFreezeFrames(codeBuffer);

        } else if (codeBuffer.mode == 5) {
            return readDataBlocks(codeBuffer, false);

        } else if (codeBuffer.mode == 6) {
            return readDataBlocks(codeBuffer, true);

        }

        logger.log(busId, channelNo, getProtocolName() + ": Unsupported diagnostic function id: " + codeBuffer.mode);
        return 0;
    }

    private int readAllFreezeFrames(CodeBuffer codeBuffer) {
        Packet request;

        // Sent through super, so it skips the tables[1] follow-up; its own result is returned.
        request = tables[4];
        super.processRequest(request);

        return request.result;
    }

    private void parseResponse(MessageBuffer message, CodeBuffer codeBuffer, int[] arrived, boolean collect) {
        FaultCode faultCode;
        int index, errCode, i, ix, kk;

        // frames base+1 .. base+4 carry the four 8-byte blocks
        index = message.header - (baseId + 1);
        // With baseId 0x692, header 0x693 gives index 0 and 0x696 gives 3, while 0x692 or 0x697
        // fall outside 0..3 and are ignored.
        if (index < 0 || index >= 4) {
            return;
        }

        // readDataBlocks only tests for non-zero, so the 2 set below also counts as arrived.
        arrived[index] = 1;

        if (index == 0) {
            // Bytes 6 and 7 form the fault number, high byte first (0x01, 0x23 give 0x0123); byte
            // 5 is stored in the code's values[14].
            errCode = (message.chars[6] << 8) + message.chars[7];

            if (errCode != 0) {
                faultCode = new FaultCode(errCode, 0, 0);

                faultCode.values[14] = message.chars[5];

                if (channel.isOpen()) {
                    channel.writeFaultInfo(faultCode);
                }

                codeBuffer.values.add(faultCode);
            } else {
                // 2: block 0 arrived without a fault, so this run's blocks belong to no fault code
                arrived[index] = 2;
                // Returning here also skips copying block 0 and the attach check, so no fault code
                // gets a packet in such a round.
                return;
            }

        }

        if (collect) {
            // Copies at most 8 bytes, fewer when the frame is shorter, into that block's slot.
            for (i = 0; i < 8 && i < message.length; i++) {
                ix = i + index * 8;

                responseBuffer.chars[ix] = message.chars[i];
            }

            kk = 1;
            for (i = 0; i < 4; i++) {
                if (arrived[i] == 0) {
                    kk = 0;
                    break;
                }
            }

            // Attaches only once all four blocks are in and block 0 held a fault (state 1, not 2),
            // and always to the most recently added fault code. The check runs after every frame,
            // so it fires on whichever block arrives last.
            if (kk == 1 && arrived[0] == 1 && codeBuffer.values.size() > 0) {
                faultCode = (FaultCode) codeBuffer.values.get(codeBuffer.values.size() - 1);
                faultCode.setPacket(responseBuffer, 0);
            }

        }
    }

    @Override
    public int onResponseFrame(FaultCode faultCode, ResultCollector resultCollector, int requestType, ScratchPad variableMap) {
        Enumeration dataItems;
        PidDefinition pidDef;
        int idx;

        // Returns 2 when there is no fault code or it carries no packet, as after a mode 5 poll.
        if (faultCode == null || faultCode.packet == null) {
            return 2;
        }

        for (dataItems = pidTables.get(7).elements(); dataItems.hasMoreElements();) {
            pidDef = (PidDefinition) dataItems.nextElement();

            for (idx = 0; idx < pidDef.pids.size(); idx++) {
                emitValue(faultCode.packet, pidDef.pids.get(idx), 0, resultCollector, faultCode.packet.timestamp);
            }

        }

        return 0;
    }

    /**
     * Polls rounds k = 0 to 15, writing k after headerStart in tables[2] before each send. If any
     * block is still missing when the timeout passes, the method returns 1 at once and tables[3]
     * is never sent. Otherwise it sends tables[3] after the last round and returns that result.
     */
    private int readDataBlocks(CodeBuffer codeBuffer, boolean collect) {
        Packet request;
        MessageBuffer message;
        int j, i, k;
        long time;
        int[] received = new int[4];
        boolean done;

        // drop anything still queued before polling the blocks
        while (hwChannel.takeMessage() != null) {
        }

        for (k = 0; k < 0x10; k++) {
            request = tables[2];

            request.request.chars[headerStart + 1] = (char) (k);
            super.processRequest(request);

            time = identity.getElapsedMillis();
            done = false;

            for (i = 0; i < 4; i++) {
                received[i] = 0;
            }

            // Zeroed each round so that a short frame leaves zeros, not the previous round's
            // bytes, in its slot.
            if (collect) {
                responseBuffer.length = 32;
                for (j = 0; j < responseBuffer.length; j++) {
                    responseBuffer.chars[j] = 0;
                }
            }

            // time restarts at each received frame, so responseTimeout measures silence since the
            // last frame, not the whole round.
            while (identity.getElapsedMillis() - time < responseTimeout) {

                while((message = hwChannel.takeMessage()) != null) {
                    time = identity.getElapsedMillis();
                    parseResponse(message, codeBuffer, received, collect);
                 }

                done = true;
                for (i = 0; i < 4; i++) {
                    if (received[i] == 0) {
                        done = false;
                        break;
                    }
                }
                if (done) {
                    break;
                }

                waiter.awaitTimeout(50L);
            }

            if (!done) {
                return 1;
            }

            if (hardware.syncMode == 0) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException ex9) {
                }
            }
        }

        request = tables[3];
        super.processRequest(request);

        return request.result;
    }

    @Override
    protected String getProtocolName() {
        return "AzureVCU";
    }

    @Override
    protected int onPostConfig(Request request) {
        int i, allIds[], id[], mask[];

        if (requestedBaseId > 0) {
            baseId = requestedBaseId;
        }

        hardware.setChannelOption(hwChannel, 149, 0x800);

        allIds = new int[5];

        // The base plus the four block IDs, e.g. 0x692 to 0x696 for the default base.
        for (i = 0; i < 5; i++) {
            allIds[i] = (baseId + i);
        }

        mask = new int[1];
        id = new int[1];
        FrameUtils.computeCommonBits(allIds, id, mask);

        hwChannel.frames.add(new Message(mask[0], id[0], 0, allIds.clone(), true));

        return super.onPostConfig(request);
    }

    @Override
    public int setSetting(int code, int value) {

        // Only recorded here; it takes effect at the next onPostConfig, and packets already built
        // keep the headers they were given.
        if (code == 183) {
            requestedBaseId = value;
            return 0;
        }

        return super.setSetting(code, value);
    }

    @Override
    protected int initRequestBuffers() {
        int i, r, sz;

        // Tables are built only once, so the baseId headers set below keep the value baseId had at
        // that time.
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

        r = super.initRequestBuffers();

        requests[0].request.setChars(tableData[0]);
        requests[28].request.setChars(tableData[0]);

        // flags 1 exempts these packets from the tables[1] follow-up in processRequest.
        for (i = 0; i < FLAGGED_INDICES.length; i++) {
            tables[FLAGGED_INDICES[i]].flags = 1;
            tables[FLAGGED_INDICES[i]].request.offset = tables[FLAGGED_INDICES[i]].request.offset | 1;
        }

        for (i = 0; i < TIMEOUT_INDICES.length; i++) {
            tables[TIMEOUT_INDICES[i]].timeout = 50;
        }

        for (i = 0; i < HEADER_INDICES.length; i++) {
            tables[HEADER_INDICES[i]].request.header = baseId;
        }

        return r;
    }

    @Override
    public boolean acceptsUnsolicited(MessageBuffer message) {

        // True only for baseId+1 to baseId+4, the same four frames parseResponse indexes; baseId
        // itself is refused.
        if ((message.header > baseId) && (message.header < (baseId + 1 + 4))) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isExpected(MessageBuffer rx) {
        return false;
    }
}
