package com.Dalrarel.VCI.protocol;

import java.util.ArrayList;
import java.util.Enumeration;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;

public class GmCanProtocol extends RawDataProtocol implements ServiceConstants {
    private int breakOnMiss;

    protected Packet[] slots = null;
    protected char[][] slotTemplates = null;
    protected int[] pidOffsets = null;

    protected int countWidth = 1;
    protected int rawMode = 0;
    protected int modeSelector = 0;

    public GmCanProtocol(int busId, int channelNo, DiagSession connection, ScratchPad models) {
        super(busId, channelNo, connection, models);
        responseTimeout = 1000;
    }

    @Override
    protected String getProtocolName() {
        return "VCIGMCANA";
    }

    @Override
    protected void onConfig(Request config) {
        if (requestTemplates != null)
            return;

        lengthOffset = 2;
        requestTemplates = EMPTY_CHAR_TABLES.clone();
        requestLengths = EMPTY_INT_TABLE;
        slotTemplates = EMPTY_CHAR_TABLES_ALT;
        pidOffsets = EMPTY_INT_TABLE_ALT;
        keepAliveMs = 3000L;
        extraBytes = 0;
        breakOnMiss = 1;
        sendCount = 1;
    }

    @Override
    protected void configureChannel(com.Dalrarel.VCI.Hardware.Channel session) {
        session.sequence |= 1;
    }

    @Override
    public int setSetting(int level, int value) {
        if (level == 192)
            countWidth = value;
        else if (level == 201)
            rawMode = value;
        else if (level == 209)
            modeSelector = value;
        return super.setSetting(level, value);
    }

    @Override
    protected boolean supportsControl(ConversionItem item) {
        if (item.params[3] == 13 || item.params[3] == 14)
            return true;
        else if (item.params[3] == 5 || item.params[3] == 4 || item.hasListType())
            return true;
        else if (item.params[3] == 3 || item.params[3] == 15) {
            if (item.writeLength < 3)
                return true;
            else
                return false;
        }

        return false;
    }

    @Override
    protected int initRequestBuffers() {
        if (slots != null)
            return STATUS_OK;
        if (slotTemplates == null)
            return STATUS_ONE;

        slots = new Packet[slotTemplates.length];
        for (int i = 0; i < slotTemplates.length; i++) {
            slots[i] = new Packet();
            // default buffer size when no explicit size is configured
            int size = pidOffsets[i] > 0 ? pidOffsets[i] : 4100;
            slots[i].request = new MessageBuffer(slotTemplates[i], size);
            setHeader(slots[i].request, OPT_ZERO);
        }

        int result = super.initRequestBuffers();

        if (keepAliveMode == 1 && keepAliveCmd.request != null) {
            keepAliveCmd.request.chars[headerStart + 1] = '\u0002';
            keepAliveCmd.flags |= 1;
        }

        slots[2].flags |= 0x1000;
        slots[4].flags |= 0x1000;
        slots[5].request.header = (slots[5].request.header & ~0xffff00) + 0xdb3300;
        slots[5].flags |= 0x800;

        requests[23].flags |= 0x1000;

        return result;
    }

    @Override
    protected int onPostConfig(Request config) {
        if (extraIdA <= 0 && extraIdB <= 0) {
            // ids 0x7E0..0x7E7 answer on id + 8, all others on id + 32
            if (config.id >= 0x07e0 && config.id <= 0x07e7) {
                hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(config.id + 8, -1, config.id, null, true));
            } else {
                hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(config.id + 32, -1, config.id, null, true));
            }
            return STATUS_OK;
        }

        if (extraIdA > 0) {
            hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(extraIdA, -1, config.id, null, true));
        }

        if (extraIdB > 0) {
            hwChannel.frames.add(new com.Dalrarel.VCI.Hardware.Message(extraIdB, -1, 0, null, true));
        }

        return STATUS_OK;
    }

    @Override
    protected int finishCommand(int commandId, com.Dalrarel.VCI.request.CodeBuffer container) {

        int result = STATUS_OK;
        if (container.mode == 5) {
            result = super.finishCommand(commandId, container);
        }
        else
            result = super.finishCommand(commandId, container);

        if (result != STATUS_OK)
            return result;

        if(container.mode == 5) {
            if (modeSelector == OPT_ONE) {
                result = collectModeCodes('\u0082', container);
            } else if (modeSelector == OPT_TWO) {
                result = collectModeCodes('\u0085', container);
            } else if(modeSelector == OPT_THREE ) {
                result = collectModeCodes('\u0001', container);
            }
        }

        return result;
    }

    protected int collectModeCodes(char mode, com.Dalrarel.VCI.request.CodeBuffer container) {
        requests[27].request.chars[headerStart + 1] = mode;
        processRequest(requests[27]);

        if (requests[27].result != STATUS_OK)
            return requests[27].result;

        if (mode == '\u0001') {
            int index = 0;
            while (requests[27].response != null && payloadStart + 3 + index * 2 < requests[27].response.length) {
                if ((requests[27].response.chars[payloadStart + 3 + index * 2] & 0x80) != 0) {
                    FaultCode code = new FaultCode(0xfd0000 + (index << 8), 135, requests[27].response.chars[payloadStart + 3 + index * 2]);
                    if (channel.isOpen())
                        channel.writeFaultInfo(code);
                    container.values.add(code);
                }
                index++;
            }
        } else {
            int index = headerStart + 4;
            while (requests[27].response != null && index < requests[27].response.length) {
                if (requests[27].response.chars[index] != 0xff && requests[27].response.chars[index] != 0) {
                    int faultId = ((mode == '\u0082') ? 0xff : 0xfe) * 65536 + (index - headerStart - 4 << 8);
                    FaultCode code = new FaultCode(faultId, 135, requests[27].response.chars[index]);
                    if (channel.isOpen())
                        channel.writeFaultInfo(code);
                    container.values.add(code);
                }
                index++;
            }
        }

        return STATUS_OK;
    }

    @Override
    protected int onCommandResult(Packet request, com.Dalrarel.VCI.request.CodeBuffer container) {
        if(request.response.chars[payloadStart] == MODE_W)
            return parseCodeRecords(request, container, false);
        else {
            logger.log(busId, channelNo, getProtocolName()+": Unsupported GetCodes Mode: " + request.response.chars[payloadStart]);
            return 583;
        }
    }

    private int parseCodeRecords(Packet request, com.Dalrarel.VCI.request.CodeBuffer container, boolean framed) {

        int reportedCount = 0;
        int specialCode = 0;
        int index = 0;
        ArrayList special = new ArrayList();

        if(framed && sendCount == 0) {
            processRequest(slots[5]);
            if (slots[5].result == STATUS_OK && slots[5].response != null && payloadStart + 4 < slots[5].response.length)
                specialCode = (slots[5].response.chars[payloadStart + 3] << 8) + slots[5].response.chars[payloadStart + 4];
            if (sleepMs > 0) {
                try {
                    Thread.sleep(sleepMs);
                } catch (InterruptedException ex) {
                }
            }
        }

        if (countWidth > 0) {
            reportedCount = (int) FrameUtils.decodeNumber(countWidth, index + payloadStart + 1, request.response.chars, 0);
            if (reportedCount == 0)
                return STATUS_OK;
        }

        int parsedCount = 0;
        index += payloadStart + 1 + countWidth;
        // each record: two code bytes followed by one status byte
        while (index + 2 < request.response.length) {
            int codeLow = (request.response.chars[index] << 8) + request.response.chars[index + 1];
            char field = request.response.chars[index + 2];
            index += 3;

            if (codeLow == 0)
                continue;

            if(framed) {
                int faultSub = 0;
                if (descending != 0) {
                    for (int frameId = extraBytes; frameId >= rangeStart; frameId--) {
                        FaultCode currentCode = new FaultCode(codeLow, (rawMode > 0) ? 0 : (field & 0x1f), (rawMode > 0) ? field : (field & 0xe0));

                        readExtendedInfo(currentCode, frameId);

                        if (currentCode.packet != null && currentCode.packet.length >= payloadStart + 2) {
                            currentCode.values[19] |= 1;
                            currentCode.values[14] = currentCode.packet.chars[payloadStart + 1];
                            if (channel.isOpen())
                                channel.writeFaultInfo(currentCode);

                            if (sendCount == OPT_TWO && specialCode == 0)
                                specialCode = codeLow;
                            if (specialCode == codeLow) {
                                container.values.add(0, currentCode);
                                special.add(currentCode);
                            } else {
                                container.values.add(currentCode);
                            }

                        } else if (breakOnMiss > 0)
                            break;
                    }

                    if (special.size() > 0) {
                        ((FaultCode) special.get(special.size() - 1)).values[19] |= 2;
                        special.clear();
                    }
                } else {
                    faultSub = 0;
                    for (int frameId = rangeStart; frameId <= extraBytes; frameId++) {
                        FaultCode currentCode = new FaultCode(codeLow, (rawMode > 0) ? 0 : (field & 0x1f), (rawMode > 0) ? field : (field & 0xe0));

                        readExtendedInfo(currentCode, frameId);

                        if (currentCode.packet != null && currentCode.packet.length >= payloadStart + 2) {
                            currentCode.values[19] |= 1;
                            currentCode.values[14] = currentCode.packet.chars[payloadStart + 1];
                            if (channel.isOpen())
                                channel.writeFaultInfo(currentCode);

                            if (sendCount == OPT_TWO && specialCode == 0)
                                specialCode = codeLow;
                            if (specialCode == codeLow) {
                                if (faultSub == 0) {
                                    currentCode.values[19] |= 2;
                                }

                                container.values.add(faultSub++, currentCode);
                            } else
                                container.values.add(currentCode);
                        } else if (breakOnMiss > 0)
                            break;
                    }
                }

            } else {
                FaultCode currentCode = new FaultCode(codeLow, (rawMode > 0) ? 0 : (field & 0x1f), (rawMode > 0) ? field : (field & 0xe0));
                if (channel.isOpen())
                    channel.writeFaultInfo(currentCode);
                container.values.add(currentCode);
                parsedCount++;
            }
        }

        if (countWidth > 0 && reportedCount != parsedCount && !framed) {
            logger.log(busId, channelNo, getProtocolName()+". Module: " + this.session.name + ". Unsupported GetCodes Count Mismatch: Reported: " + reportedCount + "; Read: " + parsedCount);
            return 484;
        }

        return STATUS_OK;
    }

    private int readExtendedInfo(FaultCode code, int frameId) {
        requests[23].request.chars[headerStart + 1] = (char) frameId;
        requests[23].request.chars[headerStart + 2] = 4;
        FrameUtils.writeIntBytes(2, headerStart + 3, requests[23].request.chars, code.values[0]);

        processRequest(requests[23]);
        if (requests[23].result == STATUS_OK && requests[23].response != null) {
            code.setPacket(requests[23].response, payloadStart);
        }
        return STATUS_OK;
    }

    @Override
    public int onResponseFrame(FaultCode primary, ResultCollector container, int family, ScratchPad memory) {
        if(primary == null)
            return STATUS_TWO;
        if(primary.packet == null)
            readExtendedInfo(primary, 0);
        if(primary.packet == null)
            return STATUS_TWO;

        Enumeration e = pidTables.get(7).elements();
        while (e.hasMoreElements()) {
            PidDefinition details = (PidDefinition) e.nextElement();
            for (int i = 0; i < details.pids.size(); i++) {
                emitValue(primary.packet, details.pids.get(i), payloadStart + 2, container, primary.packet.timestamp);
            }
        }

        return STATUS_OK;
    }

    @Override
    protected int onCommandFailure(Packet request, com.Dalrarel.VCI.request.CodeBuffer container) {
        if(request.response.chars[payloadStart] == MODE_W)
            return parseCodeRecords(request, container, true);
        else {
            logger.log(busId, channelNo, getProtocolName()+": Unsupported freeze frame Mode: " + request.response.chars[payloadStart] + "; Service ID: " + request.response.chars[payloadStart+1]);
            return 583;
        }
    }

    @Override
    protected int onPidRequest(PidDefinition details, int taskIndex) {
        if (details.primary.params[3] == 21) {
            slots[4].request.setChars(slotTemplates[4]);
            if (details.primary.params[4] > 10)
                slots[4].timeout = details.primary.params[4];
            return sendPidRequest(slots[4], details, taskIndex, false);
        } else if (details.primary.params[3] == 18) {
            slots[2].request.setChars(slotTemplates[2]);
            if (details.primary.params[4] > 10)
                slots[2].timeout = details.primary.params[4];
            return sendPidRequest(slots[2], details, taskIndex, true);
        }

        slots[3].request.setChars(slotTemplates[3]);
        if (details.primary.params[4] > 10)
            slots[3].timeout = details.primary.params[4];
        return sendPidRequest(slots[3], details, taskIndex, true);
    }
}
