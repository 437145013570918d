/*
 * Drives a module that uses a single id byte: every frame is written with moduleId as byte 0. A
 * response counts when byte 0 masked with idMask equals idValue and it carries 'j' at
 * payloadStart. onConfig must run before initRequestBuffers so that templates exist.
 * initRequestBuffers must build frames before sendBatch, handleMultiRead or onBatchDone use them.
 * sendBatch packs bucket ids into group frames, handleMultiRead defines entries two per frame, and
 * onBatchDone closes the batch with requests[14]. Fault codes are read by polling loops that hold
 * lockSend and keep waiting until waitTimeout ms pass without a reply. setSetting can change group
 * sizes, padding and ids at runtime.
 */
package com.Dalrarel.VCI.protocol;

import java.util.ArrayList;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.ReadRequest;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;

/**
 * Class 2 module protocol.
 */
public class ProtocolConfigModule extends VCIBaseProtocol implements ProtocolConstants6
{
    /**
     * Reset to false before each group frame is sent in sendBatch.
     */
    protected boolean replyFound;
    /**
     * Definitions whose primary.params[0] is compared with the 24-bit id formed from a message's
     * first three bytes.
     */
    protected java.util.ArrayList deferredList = new ArrayList();
    /**
     * waitTimeout is how long, in ms, a polling loop waits after the last reply. finalGroup is
     * compared with the send mode to choose end padding. lengthIndex and dataIndex are the request
     * positions that preProcess compares against the response.
     */
    protected int waitTimeout, requestWaitMs, requestGate, busyStatus, finalGroup, connectionState, lengthIndex, dataIndex;
    /**
     * Created once by initRequestBuffers, one Packet per template. frames[0] carries batch groups
     * and closing frames; frames[1] carries entry definitions.
     */
    protected Packet[] frames = null;
    /**
     * Number of ids per batch frame in send mode 0 (setting 0xC1). altGroupSize applies in send
     * mode 1 (setting 0xD5).
     */
    protected int groupSize = 4;
    protected int altGroupSize = 4;
    /**
     * Any positive value (setting 0xC2) makes sendBatch keep the counter byte fixed instead of
     * stepping it.
     */
    protected int headerOffset = 0;
    /**
     * Pad byte rule for a short last group. endPadMode replaces it when the send mode equals
     * finalGroup.
     */
    protected int padMode = modeFillZero;
    protected int endPadMode = modeFillZero;
    /**
     * Read by onBatchDone. Inside sendBatch this field is hidden by the parameter of the same
     * name.
     */
    protected int sendMode = 0;
    /**
     * Starting value of the group counter byte. It steps by 0x10 per group.
     */
    protected int baseOffset = 0x10;
    protected char[][] templates = null;
    protected int[] templateLengths = null;
    /**
     * Written into byte 0 of every frame by writeFrame. It becomes 0x2C when protocolId is 28, and
     * setting 0xCC can change it.
     */
    protected int moduleId = 0x6C;
    /**
     * Response byte 0, masked with idMask, must equal idValue (settings 0xCD and 0x102).
     */
    protected int idValue = 0x6C;
    protected int idMask = 0xFF;
    /**
     * Receive filter installed by onCollect. At most one exists at a time, because onCollect and
     * onCollectDone remove the old one first.
     */
    protected Message filter = null;

    public ProtocolConfigModule(int selectionIndex, int visibleRowCount, DiagSession identity, ScratchPad scratchPad)
    {
        super(selectionIndex, visibleRowCount, identity, scratchPad);
        // Both the request id and the expected response id switch together, so their match in
        // isExpected and preProcess is kept.
        if (identity.protocolId == 28)
        {
            moduleId = 0x2C;
            idValue = 0x2C;
        }
        lockedSide[0] = 0;
        lengthOffset = -1;
        responseRetries = 1;
        frameCount = 6;
        extraBytes = 0;
        responseTimeout = 0x12C;
        waitTimeout = 2000;
        requestWaitMs = 35;
        requestGate = 0x01;
        maxWait = 10000;
        busyStatus = 0x23;
        sleepMs = 1500;
    }

    @Override
    protected void writeFrame(MessageBuffer mb, int index)
    {
        // The base writes the frame first, so byte 0 always ends up as moduleId whatever the base
        // put there.
        super.writeFrame(mb, index);
        mb.chars[0] = (char) moduleId;
    }

    @Override
    protected String getProtocolName()
    {
        return "Class2";
    }

    @Override
    protected void onConfig(Request request)
    {
        // A second configure keeps the existing setup. Frame and compare indices both come from
        // defaultOffsets.
        if (requestTemplates != null) return;
        setFrameIndices(defaultOffsets);
        setCompareIndices(defaultOffsets);
        requestTemplates = emptyTemplates.clone();
        requestLengths = emptyLengths;
        templates = defaultTemplates;
        templateLengths = defaultLengths;
    }

    @Override
    protected void applyPidFlags(ConversionItem ss)
    {
        // Base flags are applied first. Type 0x1B then gets bit 3 in extraFlags.
        super.applyPidFlags(ss);
        if (ss.params[3] == 0x1B)
        {
            ss.extraFlags |= 0x00000008;
        }
        // Bit 0 is added only when config 27 is not positive, config 2 is off and the owner is not
        // enabled. It then applies to type 1, or to type 0 with bit 0 set in params[2].
        if (globalSettings.getConfigValue(27) <= 0 && !globalSettings.isConfigEnabled(2) && !session.owner.enabled)
        {
            if (ss.params[3] == 1 || (ss.params[3] == 0 && (ss.params[2] & 0x01) > 0))
            {
                ss.extraFlags |= 0x00000001;
            }
        }
    }

    @Override
    public int setSetting(int index, int value)
    {
        if (globalSettings.isConfigEnabled(30))
        {
            System.out.println("Protocol Config Module: " + session.owner.ecuName + "; Item: " + index + "; Setting: " + value);
        }
        // Each recognised index stores its value and returns 0 without reaching the base.
        if (index == 0xC1)
        {
            groupSize = value;
            return 0;
        }
        else if (index == 0xC2)
        {
            headerOffset = value;
            return 0;
        }
        else if (index == 0xC3)
        {
            padMode = value;
            return 0;
        }
        else if (index == 0xCE)
        {
            endPadMode = value;
            return 0;
        }
        else if (index == 0xCA)
        {
            sendMode = value;
            return 0;
        }
        else if (index == 0xCB)
        {
            baseOffset = value;
            return 0;
        }
        else if (index == 0xCC)
        {
            moduleId = value;
            return 0;
        }
        else if (index == 0xCD)
        {
            idValue = value;
            return 0;
        }
        else if (index == 0x102)
        {
            idMask = value;
        }
        else if (index == 0xD5)
        {
            altGroupSize = value;
            return 0;
        }
        return super.setSetting(index, value);
    }

    @Override
    public boolean acceptsUnsolicited(MessageBuffer mb)
    {
        // Messages that are not ordinary replies are still accepted when their first three bytes
        // match a deferred definition. For example, bytes 0x12 0x34 0x56 form 0x123456.
        if (isExpected(mb)) return true;
        // check for responses to deferred definitions
        if (payloadStart >= 0 && mb.length > 2)
        {
            int responseId = (mb.chars[0] << 16) + (mb.chars[1] << 8) + mb.chars[2];
            for (int i = 0; i < deferredList.size(); i++)
            {
                PidDefinition ss = (PidDefinition) deferredList.get(i);
                if (responseId == ss.primary.params[0])
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isExpected(MessageBuffer mb)
    {
        // Requires more than five bytes, a masked id match, 'j' at payloadStart and a nonzero
        // following byte. For example, with idMask 0xFE and idValue 0x6C, both 0x6C and 0x6D pass.
        if (payloadStart >= 0 && mb.length > 5 && (mb.chars[0] & idMask) == idValue && mb.chars[payloadStart] == 'j' && mb.chars[payloadStart + 1] > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Pushes matching write-only values from deferred definitions into emitValue, starting at
     * offset 0. Returns 0 on every path, including when nothing matches.
     */
    protected int filterMessage(MessageBuffer mb)
    {
        if (payloadStart < 0 || mb.length < 4)
        {
            return 0;
        }
        int responseId = (mb.chars[0] << 16) + (mb.chars[1] << 8) + mb.chars[2];
        for (int i = 0; i < deferredList.size(); i++)
        {
            PidDefinition ss = (PidDefinition) deferredList.get(i);
            if (ss.primary.params[0] != responseId)
            {
                continue;
            }
            for (int j = 0; j < ss.pids.size(); j++)
            {
                ConversionItem o = ss.pids.get(j);
                if (!o.isWriteOnly()) continue;
                boolean reject = false;
                // Pattern bytes start at message byte 3. A wildcard position is skipped, and a
                // message too short for the pattern is rejected. A null maskValues means no check
                // at all, so the value is always emitted.
                for (int k = 0; o.maskValues != null && k < o.maskValues.length; k++)
                {
                    if (3 + k < mb.length)
                    {
                        if (!o.wildcardFlags[k] && o.maskValues[k] != mb.chars[3 + k])
                        {
                            reject = true;
                        }
                    }
                    else
                    {
                        reject = true;
                    }
                    if (reject) break;
                }
                if (reject) continue;
                emitValue(mb, o, 0, null, mb.timestamp);
            }
        }
        return 0;
    }

    @Override
    protected int decodeRead(MessageBuffer mb)
    {
        // Returns the byte after the 'j' marker, which isExpected requires to be nonzero.
        return mb.chars[payloadStart + 1];
    }

    @Override
    protected void onBatchDone(SlotTable table, boolean success)
    {
        // On failure, requests[14] is still sent, but only when finalGroup is above 1.
        if (!success)
        {
            if (finalGroup > 1)
            {
                processRequest(requests[14]);
            }
            return;
        }
        processRequest(requests[14]);
        // A failed requests[14] skips the closing frame.
        if (requests[14].result != 0)
        {
            return;
        }
        // Send mode 1 ends with a closing frame built from templates[0] with its counter byte set
        // to 0. When config 17 is nonzero, that frame is sent with flag 0x01 and followed by a 50
        // ms pause.
        if (sendMode == 1)
        {
            frames[0].request.setChars(templates[0]);
            writeFrame(frames[0].request, 0);
            frames[0].request.chars[headerStart + 1] = 0;
            if (globalSettings.getConfigValue(17) != 0)
            {
                frames[0].flags = 0x01;
            }
            processRequest(frames[0]);
            if (globalSettings.getConfigValue(17) != 0)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException exc)
                {
                }
            }
        }
    }

    @Override
    protected int handleMultiRead(Bucket co, int mode)
    {
        dataOffset = payloadStart + 2; // start of info fields in response
        // The bucket id goes into the counter position, and each frame then carries two 2-byte
        // entry ids at headerStart+3 and headerStart+5.
        frames[1].request.chars[headerStart + 1] = (char) co.id;
        // define the entries two at a time
        for (int i = 0; i < co.items.size(); i += 2)
        {
            BlockItem dd = co.items.get(i);
            // The length uses the first item's index plus both items' params[6]. For example,
            // index 0 with sizes 2 and 4 gives 64 + 8 + 2 + 4 = 78.
            int length = 64 + 8 * (1 + dd.index) + dd.item.primary.params[6];
            FrameUtils.writeIntBytes(2, headerStart + 3, frames[1].request.chars, dd.item.primary.params[0]);
            if (i + 1 < co.items.size())
            {
                dd = co.items.get(i + 1);
                length += dd.item.primary.params[6];
                FrameUtils.writeIntBytes(2, headerStart + 5, frames[1].request.chars, dd.item.primary.params[0]);
            }
            else
            {
                // With an odd item count, the last frame carries 0xFFFF as its second id.
                FrameUtils.writeIntBytes(2, headerStart + 5, frames[1].request.chars, 0xFFFF);
            }
            frames[1].request.chars[headerStart + 2] = (char) length;
            processRequest(frames[1]);
            // The first failed definition stops the loop and returns its result. Earlier
            // definitions stay sent.
            if (frames[1].result != 0)
            {
                if (channel.isOpen())
                {
                    channel.writeLine("ERROR DEFINE PACKET " + co.id + " PID Module " + lastConfig);
                }
                return frames[1].result;
            }
        }
        return 0;
    }

    @Override
    public int startMessages()
    {
        // Returns the base result whether or not it is zero.
        int result = super.startMessages();
        if (result != 0) return result;
        return result;
    }

    @Override
    public int pauseProtocol()
    {
        // The base result is ignored, and 0 is always returned.
        super.pauseProtocol();
        return 0;
    }

    protected int onCollect(ArrayList<PidDefinition> defs)
    {
        // The old filter is dropped before anything else, so an empty list leaves no filter
        // installed.
        if (filter != null)
        {
            hardware.removeMessage(hwChannel, filter);
            filter = null;
        }
        if (defs.size() == 0)
        {
            return 0;
        }
        int[] allValues = new int[defs.size()];
        for (int i = 0; i < defs.size(); i++)
        {
            PidDefinition def = defs.get(i);
            allValues[i] = def.primary.params[0];
        }
        int[] mask = new int[1];
        int[] value = new int[1];
        FrameUtils.computeCommonBits(allValues, mask, value);
        // The mask and value computed over all primary ids are shifted left 8 bits before the
        // filter is built.
        filter = new Message((value[0] << 8), (mask[0] << 8), 0, null, true);
        hardware.addMessage(hwChannel, filter);
        return 0;
    }

    protected int onCollectDone(ArrayList<PidDefinition> arrayList)
    {
        if (filter != null)
        {
            hardware.removeMessage(hwChannel, filter);
            filter = null;
        }
        return 0;
    }

    @Override
    protected int sendBatch(int batchCount, int sendMode, SlotTable table, boolean split, int timeout)
    {
        // Replies carry info fields two bytes past payloadStart.
        dataOffset = payloadStart + 2; // start of info fields in response
        frames[0].flags = 0x20;
        frames[0].kind = 1;
        frames[0].timeout = timeout;
        // With baseOffset 0x10, mode 0, group size 4 and 10 buckets, three frames go out with
        // counter bytes 0x10, 0x20 and 0x30. The third carries two ids and two pad bytes. A
        // positive headerOffset or mode 1 keeps the counter at the mode value alone.
        int offset = baseOffset;
        int count = 1;
        if (headerOffset > 0 || sendMode == 1)
        {
            count = 0;
            offset = 0;
        }
        // The group size comes from the send-mode parameter, not the field.
        int groupsize = sendMode == 1 ? altGroupSize : groupSize;
        for (int i = 0; i < table.spareBuckets.size(); i += groupsize)
        {
            frames[0].request.setChars(templates[0]);
            writeFrame(frames[0].request, 0);
            frames[0].request.chars[headerStart + 1] = (char) (sendMode + offset);
            if (count != 0)
            {
                offset += 0x10;
            }
            int prev = 0;
            for (int j = 0; j < groupsize; j++)
            {
                if (i + j < table.spareBuckets.size())
                {
                    Bucket co = table.spareBuckets.get(i + j);
                    // prev tracks the last real id in this group. Each group starts with at least
                    // one real id, so the copy-id pad always repeats a real id.
                    prev = co.id;
                    frames[0].request.chars[frames[0].request.length] = (char) co.id;
                    frames[0].request.length = frames[0].request.length + 1;
                }
                else
                {
                    // When the mode equals finalGroup, only endPadMode is applied and continue
                    // skips padMode. Modes other than zero, 0xFF or copy-id add no byte, which
                    // leaves the frame shorter.
                    if (sendMode == finalGroup)
                    {
                        if (endPadMode == modeFillZero)
                        {
                            frames[0].request.chars[frames[0].request.length] = 0;
                            frames[0].request.length = frames[0].request.length + 1;
                        }
                        else if (endPadMode == modeFillFF)
                        {
                            frames[0].request.chars[frames[0].request.length] = 255;
                            frames[0].request.length = frames[0].request.length + 1;
                        }
                        else if (endPadMode == modeCopyId)
                        {
                            frames[0].request.chars[frames[0].request.length] = (char) prev;
                            frames[0].request.length = frames[0].request.length + 1;
                        }
                        continue;
                    }
                    if (padMode == modeFillZero)
                    {
                        frames[0].request.chars[frames[0].request.length] = 0;
                        frames[0].request.length = frames[0].request.length + 1;
                    }
                    else if (padMode == modeFillFF) // 0xFF
                    {
                        frames[0].request.chars[frames[0].request.length] = 255;
                        frames[0].request.length = frames[0].request.length + 1;
                    }
                    else if (padMode == modeCopyId) // last id
                    {
                        frames[0].request.chars[frames[0].request.length] = (char) prev;
                        frames[0].request.length = frames[0].request.length + 1;
                    }
                }
            }
            replyFound = false;
            processRequest(frames[0]);
            // Result 35 does not stop the batch; any other nonzero result ends it and is returned.
            if (frames[0].result != 0 && frames[0].result != 35)
            {
                return frames[0].result;
            }
        }
        return 0;
    }

    @Override
    protected int initRequestBuffers()
    {
        // Builds the frames only once. Returns 1 while templates are still unset, which means
        // onConfig has not run yet.
        if (frames != null) return 0;
        if (templates == null) return 1;
        frames = new Packet[templates.length];
        for (int i = 0; i < templates.length; i++)
        {
            frames[i] = new Packet();
            // Templates without a positive length get a 0x1004-char buffer.
            int length = templateLengths[i] > 0 ? templateLengths[i] : 0x1004;
            frames[i].request = new MessageBuffer(templates[i], length);
            writeFrame(frames[i].request, 0);
        }
        return super.initRequestBuffers();
    }

    @Override
    public int sendCommand(CodeBuffer bf)
    {
        if (bf.mode == 5 && bf.mode == 0 && bf.values.size() == 0 && connectionState == 1)
        {
            requestTemplates[18] = new char[]{};
            int result = super.sendCommand(bf);
            if (result != 0) return result;
            // read codes twice
            requestTemplates[18] = new char[]{};
            return super.sendCommand(bf);
        }
        return super.sendCommand(bf);
    }

    protected int readCodeList(int i, CodeBuffer bf)
    {
        // Flag 0x01 marks the first send. Later polls clear it and use 0x02 instead.
        requests[i].flags |= 0x01;
        if (i == 18)
        {
            // For request 18, a non-negative unusedDelay is placed in the byte after the header.
            if (unusedDelay >= 0)
            {
                requests[i].request.chars[headerStart + 1] = (char) unusedDelay;
            }
        }
        lockSend();
        processRequest(requests[i]);
        long start = identity.getElapsedMillis();
        requests[i].flags &= ~0x01;
        requests[i].flags |= 0x02;
        // The wait restarts with every reply, so the loop ends only after waitTimeout ms of
        // silence. A short reply or module 0 also ends it. The send lock is held for the whole
        // loop and released on every exit.
        for (int result = 2; identity.getElapsedMillis() - start < waitTimeout; )
        {
            processRequest(requests[i]);
            if (requests[i].result != 0)
            {
                unlockSend();
                // An error after at least one good reply returns 0. An error before any reply
                // returns the request's own result.
                if (result == 0) return result;
                return requests[i].result;
            }
            if (requests[i].result == 0 && requests[i].response != null)
            {
                result = 0;
                start = identity.getElapsedMillis();
                if (payloadStart + 3 >= requests[i].response.length) break;
                // The module number is the two bytes after the marker, for example 0x01 0x23 gives
                // 0x0123. The following byte is stored as the status.
                int module = (requests[i].response.chars[payloadStart + 1] << 8) + requests[i].response.chars[payloadStart + 2];
                if (module == 0) break;
                FaultCode fc = new FaultCode(module, 0, requests[i].response.chars[payloadStart + 3]);
                if (channel.isOpen())
                {
                    channel.writeFaultInfo(fc);
                }
                bf.values.add(fc);
            }
        }
        unlockSend();
        return 0;
    }

    private int readFrameData(FaultCode fc)
    {
        requests[23].flags |= 0x01;
        // values[14] holds the frame number to ask for. packet is cleared so that only this read's
        // data is kept.
        requests[23].request.chars[headerStart + 1] = (char) fc.values[14];
        lockSend();
        fc.packet = null;
        processRequest(requests[23]);
        long t0 = identity.getElapsedMillis();
        requests[23].flags &= ~0x01;
        requests[23].flags |= 0x02;
        for (int status = 2; identity.getElapsedMillis() - t0 < waitTimeout; )
        {
            processRequest(requests[23]);
            if (requests[23].result != 0)
            {
                unlockSend();
                if (status == 0) return status;
                return requests[23].result;
            }
            if (requests[23].result == 0 && requests[23].response != null)
            {
                t0 = identity.getElapsedMillis();
                status = 0;
                // Replies need more than four bytes past payloadStart to be used.
                if (payloadStart + 4 < requests[23].response.length)
                {
                    int ext = (int) FrameUtils.decodeNumber(2, payloadStart + 2, requests[23].response.chars, 0);
                    if (fc.values[0] != 0)
                    {
                        ext = (int) FrameUtils.decodeNumber(2, payloadStart + 2, requests[23].response.chars, 0);
                    }
                    // When ext is 2, the first such reply sets values[0] from the next two bytes.
                    // A later one, once values[0] is set, ends the read with 0.
                    if (ext == 0x02)
                    {
                        if (fc.values[0] != 0)
                        {
                            unlockSend();
                            return 0;
                        }
                        fc.values[0] = (requests[23].response.chars[payloadStart + 4] << 8) + requests[23].response.chars[payloadStart + 5];
                    }

                    if (fc.packet == null)
                    {
                        fc.packet = new MessageBuffer();
                    }
                    // Each reply appends one 6-byte record of a 2-byte key and four data bytes.
                    // Bytes past the end of the response are filled with zeros.
                    for (int k = 0; k < 6; k++)
                    {
                        if (k + payloadStart + 2 < requests[23].response.length)
                        {
                            fc.packet.chars[(fc.packet.length++)] = requests[23].response.chars[(k + payloadStart + 2)];
                        }
                        else
                        {
                            fc.packet.chars[(fc.packet.length++)] = '\000';
                        }
                    }
                }
            }
        }
        unlockSend();
        return 0;
    }

    @Override
    public int onResponseFrame(FaultCode fc, ResultCollector prs, int freezeRecord, ScratchPad scratchPad)
    {
        // Returns 2 when there is no code, or when values[0] is still 0 or the packet is still
        // missing after reading.
        if (fc == null) return 2;
        if (fc.packet == null)
        {
            readFrameData(fc);
        }
        if (fc.values[0] == 0 || fc.packet == null)
        {
            return 2;
        }
        for (int i = 0; i < fc.packet.length; i += 6)
        {
            // The key is the decimal text of the record's 2-byte number, for example 258 gives
            // "258". It is looked up in table 7 first and then table 0.
            String key = String.valueOf((int) FrameUtils.decodeNumber(2, i, fc.packet.chars, 0));
            PidDefinition ss = pidTables.get(7).get(key);
            if (ss == null)
            {
                ss = pidTables.get(0).get(key);
            }
            if (ss != null)
            {
                for (int j = 0; j < ss.pids.size(); j++)
                {
                    ConversionItem cI = ss.pids.get(j);
                    // Values are decoded starting two bytes into each record, just after the key.
                    emitValue(fc.packet, cI, i + 2, prs, fc.packet.timestamp);
                }
            }
        }
        return 0;
    }

    protected int readOneCode(int fc_number, CodeBuffer bf)
    {
        FaultCode fc = new FaultCode();
        // A code is added only when the read succeeded and values[0] became nonzero.
        fc.values[14] = fc_number;
        if (globalSettings.getConfigValue(17) != 0)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException exc)
            {
            }
        }
        int result = readFrameData(fc);
        if (result == 0 && fc.values[0] != 0)
        {
            bf.values.add(fc);
        }
        return result;
    }

    protected int readCodeRange(CodeBuffer bf)
    {
        // The range runs from rangeStart to extraBytes inclusive, in the order set by descending.
        // For example, rangeStart 1 and extraBytes 3 with descending set reads 3, 2, 1. Errors
        // stop the loop only when stopOnError is positive, and 0 is returned either way.
        if (descending == 0)
        {
            for (int i = rangeStart; i <= extraBytes; i++)
            {
                if (readOneCode(i, bf) != 0 && stopOnError > 0)
                {
                    break;
                }
            }
        }
        else
        {
            for (int i = extraBytes; i >= rangeStart; i--)
            {
                if (readOneCode(i, bf) != 0 && stopOnError > 0)
                {
                    break;
                }
            }
        }
        return 0;
    }

    @Override
    protected int finishCommand(int i, CodeBuffer bf)
    {
        if (bf.mode == 5)
        {
            // Mode 5 accepts only a 7-byte request with 0x19 at headerStart, then 0xFF and 0x00
            // two and three bytes later. Anything else is logged and returns 583.
            if (requests[i].request.chars[headerStart] == 0x19 && requests[i].request.length == 7 && requests[i].request.chars[headerStart + 2] == 0xFF && requests[i].request.chars[headerStart + 3] == 0x00)
            {
                return readCodeList(i, bf);
            }
            logger.logError(channelNo, busId, getProtocolName() + ": Unsupported GetCodes Mode: " + requests[i].request.chars[headerStart]);
            return 583;
        }
        if (bf.mode == 6)
        {
            return readCodeRange(bf);
        }
        return super.finishCommand(i, bf);
    }

    @Override
    protected boolean supportsControl(ConversionItem cI)
    {
        // Types 0x0D, 0x0E, 0x04 and 0x02 are always supported. Types 0x00, 0x0A and 0x09 need a
        // write length of at least 3, type 0x03 needs one below 3, and every other type is
        // refused.
        if (cI.params[3] == 0x0D || cI.params[3] == 0x0E)
        {
            return true;
        }
        if (cI.params[3] == 0x04 || cI.params[3] == 0x02)
        {
            return true;
        }
        if (cI.params[3] == 0x00 || cI.params[3] == 0x0A || cI.params[3] == 0x09)
        {
            if (cI.writeLength < 3) return false;
            return true;
        }
        if (cI.params[3] == 0x03)
        {
            if (cI.writeLength < 3) return true;
            return false;
        }
        return false;
    }

    @Override
    protected int fillResponse(ReadRequest rr, Packet request)
    {
        requests[32].request.setChars(emptyTemplates[32]);
        request.flags |= 0x01;
        lockSend();
        processRequest(request);
        String tokens = "";
        long t0 = identity.getElapsedMillis();
        request.flags &= ~0x01;
        request.flags |= 0x02;
        // Only replies whose sequence byte matches the first reply's are appended. When
        // sequenceIndex is not positive, every reply gets id -1 and all of them match.
        int id = -1;
        boolean first = true;
        // Each matching reply restarts the timeoutMs wait. Polling pauses 50 ms between tries.
        while (identity.getElapsedMillis() - t0 < timeoutMs)
        {
            processRequest(request);
            if (request.result == 0 && request.response != null)
            {
                int tempId = -1;
                if (sequenceIndex > 0)
                {
                    tempId = request.response.chars[sequenceIndex];
                }
                if (first)
                {
                    id = tempId;
                    first = false;
                }
                if (id == tempId)
                {
                    t0 = identity.getElapsedMillis();
                    tokens += extractAlnum(3, request.response);
                }
            }
            waiter.awaitTimeout(50);
        }
        unlockSend();
        // Any collected text counts as success, even if the last poll failed.
        if (tokens.length() > 0)
        {
            request.result = 0;
        }
        if (request.result == 0 && rr.outputs.size() > 0)
        {
            rr.outputs.get(0).setValue(tokens);
        }
        return request.result;
    }

    @Override
    protected int onPostConfig(Request request)
    {
        if (hwChannel == null) return 1;
        // With idValue 0x6C and lastConfig 0xF1, this matches value 0x6C00F100 under mask
        // 0xFF00FF00. A missing channel returns 1.
        hwChannel.frames.add(new Message((idValue << 24) + ((lastConfig & 0xFF) << 8), idMask << 24 | 0xFF00, 0, null, true));
        hwChannel.frames.add(new Message(lastConfig, 0, 0, null, false));
        return 0;
    }

    @Override
    protected int preProcess(Packet request)
    {
        // A positive config 17 accepts every reply without checks.
        if (globalSettings.getConfigValue(17) > 0)
        {
            return 0;
        }
        // Returns 0 only when the request came from moduleId, the masked response id matches, and
        // both paired positions agree. Otherwise it returns 1.
        if (request.request.chars[0] == moduleId && (request.response.chars[0] & idMask) == idValue)
        {
            if (request.response.chars[flagIndex] == request.request.chars[lengthIndex]
                    && request.response.chars[sequenceIndex] == request.request.chars[dataIndex]
                    )
            {
                return 0;
            }
            else
            {
                return 1;
            }
        }
        return 1;
    }
}
