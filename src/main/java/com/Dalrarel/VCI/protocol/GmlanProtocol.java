/*
 * Implements the GMLAN variant of RawDataProtocol. onPostConfig registers receive entries for a
 * module's CAN identifiers, and initRequestBuffers builds one request Packet in frames for each
 * entry of pageIds. Those packets are reused for defining dynamic packets, starting and stopping
 * batch sends, reset and PID requests, while the inherited requests slots carry code reads and
 * freeze-frame reads. onConfig must run before initRequestBuffers, and that must run before any
 * method that indexes frames. freezeFrameMode, set by onCommandFailure from a code reply, later
 * decides how onResponseFrame splits freeze-frame data into PID records.
 */
package com.Dalrarel.VCI.protocol;

import java.util.Enumeration;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Channel;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.BlockItem;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ResultCollector;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.NamedValue;

/**
 * GMLAN protocol.
 */
public class GmlanProtocol extends RawDataProtocol implements GmlanConstants {
    /**
     * One Packet per page id, built by initRequestBuffers and addressed by SLOT index: 0 for batch
     * start and stop, 1 for packet definition, 7 to 9 from selectPacket, 10 for PID requests, 11
     * for reset.
     */
    protected Packet[] frames=null;
    /**
     * Parallel to pageLengths; entry n supplies the template for frames[n].
     */
    protected char[][] pageIds=null;
    protected int[] pageLengths=null;
    /**
     * pollDelay is the timeout given to the stop request in onBatchDone.
     */
    private int maxRecords, pollDelay;
    private boolean gotRx, gotDm;
    /**
     * 0 means freeze-frame records start with a two-byte PID id; 1 means a one-byte id.
     */
    private int freezeFrameMode=0;
    
    /**
     * Sets frameCount to 7, dataOffset to 1 and maxRecords to 8; id, channel and session go to the
     * base class.
     */
    public GmlanProtocol(int i,int j,DiagSession diagsession,ScratchPad scratchpad) {
        super(i,j,diagsession,scratchpad);
        frameCount=SLOT_7;
        dataOffset=SLOT_1;
        maxRecords=SLOT_8;
    }

    @Override
    protected String getProtocolName() {
        return "GMLAN";
    }

    @Override
    protected void onConfig(Request req) {
        // Runs only once, so later configuration calls keep the installed tables.
        if (requestTemplates!=null) return;
        // Cloning gives this instance its own outer array, so later writes cannot reach the shared
        // constant.
        requestTemplates=EMPTY_TEMPLATES.clone();
        requestLengths=EMPTY_LENGTHS;
        pageIds=EMPTY_PAGE_IDS;
        pageLengths=EMPTY_PAGE_LENGTHS;
    }

    @Override
    protected int onPostConfig(Request req) {
        // While a multi-response mode is active, no receive entries are added.
        if (multiRespMode>MODE_NONE) return 0;

        // Example: req.id 0x7E0 (2016) adds 0x7E8 and 0x500+0xE0+8 = 0x5E8; req.id 0x241 adds
        // 0x641 and 0x541.
        if (req.id>=2016) {
            hwChannel.frames.add(new Message(req.id+8,-1,req.id,null,true));
            hwChannel.frames.add(new Message(0x500+(req.id&0xff)+8,-1,0,null,true));
        } else {
            hwChannel.frames.add(new Message(0x600+(req.id&0xff),-1,req.id,null,true));
            hwChannel.frames.add(new Message(0x500+(req.id&0xff),-1,0,null,true));
        }
        return 0;
    }

    @Override
    protected void configureChannel(Channel channel) {
        // Sets only the lowest bit of the channel's sequence value and leaves the other bits as
        // they are.
        channel.sequence|=1;
    }

    @Override
    protected int initRequestBuffers() {
        int buffer;
        // Buffers are built once; later calls return 0 without running the base setup again.
        if (frames!=null) return 0;
        // Returns 1 when onConfig has not supplied page ids yet.
        if (pageIds==null) return 1;
        frames=new Packet[pageIds.length];
        for (buffer=0; buffer<pageIds.length; buffer++) {
            frames[buffer]=new Packet();
            // A page length of zero or less falls back to a 4100-char buffer.
            int length=pageLengths[buffer]>0?pageLengths[buffer]:4100;
            frames[buffer].request=new MessageBuffer(pageIds[buffer],length);
            writeFrame(frames[buffer].request,SLOT_0);
        }
        // The base setup runs only after this class's own frames exist.
        return super.initRequestBuffers();
    }

    @Override
    protected void onBatchDone(SlotTable slotTable,boolean waitForReply) {
        // Nothing is sent unless the caller waits for a reply.
        if (!waitForReply) return;
        frames[SLOT_0].request.setChars(pageIds[SLOT_0]);
        // Page 0 is reloaded and its sub-function byte, the one sendBatch sets, is zeroed, so this
        // sends page 0 with sub-function 0.
        frames[SLOT_0].request.chars[headerStart+SLOT_1]=0;
        frames[SLOT_0].flags=SLOT_1;
        frames[SLOT_0].timeout=pollDelay;
        processRequest(frames[SLOT_0]);
    }

    @Override
    protected Packet buildResetRequest(ConversionItem conversionitem) {
        // Every conversion item shares the same reset packet, frames[11].
        return frames[SLOT_11];
    }

    @Override
    public boolean acceptsUnsolicited(MessageBuffer messagebuffer) {
        // Accepts headers 0x500 through 0x5FF, the range onPostConfig registers beside the module
        // id.
        if (messagebuffer.header>=1280 && messagebuffer.header<1536) return true;
        return false;
    }

    @Override
    public boolean isExpected(MessageBuffer messagebuffer) {
        // A first byte from 128 to 144 inclusive marks the message as not expected.
        if (messagebuffer.chars[0]>=128 && messagebuffer.chars[0]<=144) return false;
        return true;
    }

    @Override
    protected int decodeRead(MessageBuffer messagebuffer) {
        return messagebuffer.chars[payloadStart];
    }

    @Override
    protected int handleMultiRead(Bucket bucket,int i) {
        frames[SLOT_1].request.setChars(pageIds[SLOT_1]);
        // The byte after the header start holds the bucket id, and each item then adds a two-byte
        // field from its first parameter. With three items the request grows by 6 chars.
        frames[SLOT_1].request.chars[headerStart+SLOT_1]=(char)bucket.id;
        for (int j=0; j<bucket.items.size(); j++) {
            BlockItem blockitem=bucket.items.get(j);
            frames[SLOT_1].request.length+=SLOT_2;
            FrameUtils.writeIntBytes(SLOT_2,frames[SLOT_1].request.length-SLOT_2,frames[SLOT_1].request.chars,blockitem.item.primary.params[0]);
        }
        processRequest(frames[SLOT_1]);
        // The error line is written only when the request failed and the channel is open.
        if (frames[SLOT_1].result!=0 && channel.isOpen()) channel.writeLine("ERROR DEFINE PACKET "+bucket.id+" PID Module "+lastConfig);
        return frames[SLOT_1].result;
    }

    @Override
    protected int sendBatch(int mode,int subFunction,SlotTable slottable,boolean flag,int skip) {
        frames[SLOT_0].request.setChars(pageIds[SLOT_0]);
        // Flags start at 32 with kind 1 and extra set to skip; bit 0x40 is then set only for mode
        // 2.
        frames[SLOT_0].flags=32;
        frames[SLOT_0].kind=1;
        frames[SLOT_0].extra=skip;
        frames[SLOT_0].request.chars[headerStart+SLOT_1]=(char)subFunction;
        for (int j=0; j<slottable.spareBuckets.size(); j++) {
            Bucket bucket=slottable.spareBuckets.get(j);
            // Each spare bucket id is written at the current end and length is then increased.
            // Three spare buckets add 3 bytes after the sub-function byte.
            frames[SLOT_0].request.chars[frames[SLOT_0].request.length]=(char)bucket.id;
            frames[SLOT_0].request.length++;
        }
        gotRx=false;
        if (mode==2) frames[SLOT_0].flags|=0x40;
        else frames[SLOT_0].flags&=~0x40;
        processRequest(frames[SLOT_0]);
        return frames[SLOT_0].result;
    }

    @Override
    protected void prepareCommand(int i) {
        // Redirection happens only while modeFlag is MODE_NONE.
        if (modeFlag!=MODE_NONE) return;
        // Commands 10 and 17 get header 2015 only when supportsPolling holds, meaning lastConfig
        // is at least 2016.
        if ((i==10 || i==17) && supportsPolling()) requests[i].request.header=2015;
    }

    @Override
    protected int onCommandResult(Packet packet,CodeBuffer codebuffer) {
        // The first payload char selects the parser: 'C' calls parseCodes with false, and 'G' or
        // 'J' with true. Any other char is logged and yields 583.
        if (packet.response.chars[payloadStart]=='C') return parseCodes(false,packet,codebuffer);
        if (packet.response.chars[payloadStart]=='G') return parseCodes(true,packet,codebuffer);
        if (packet.response.chars[payloadStart]=='J') return parseCodes(true,packet,codebuffer);
        logger.log(busId,channelNo,getProtocolName()+": Unsupported GetCodes Mode: "+packet.response.chars[payloadStart]);
        return 583;
    }

    /**
     * Sends the code request in slot and then drains code frames from the hardware channel through
     * addFaultCode. Returns 0 once any frame has arrived, the request's result if the send failed,
     * or 2 (or the stored result for key 2) when nothing came within timeoutMs. Example: timeoutMs
     * 1000 with no frames gives 2 after about a second.
     */
    private int readBlock(int slot,CodeBuffer codebuffer) {
        requests[slot].extra=timeoutMs;
        requests[slot].kind=1;
        requests[slot].flags=16;
        gotDm=false;

        // For slot 18 a non-negative unusedDelay overwrites the byte two places after the header
        // start.
        if (slot==18 && unusedDelay>=0) requests[slot].request.chars[headerStart+SLOT_2]=(char)unusedDelay;
        processRequest(requests[slot]);
        
        if (requests[slot].result!=0) return requests[slot].result;
        long start=identity.getElapsedMillis();
        int j=2;
        boolean flag=false;
        
        // collect code frames until an end marker arrives or no frame comes in time
        while (identity.getElapsedMillis()-start<timeoutMs) {
            for (MessageBuffer currBuffer=hwChannel.takeMessage();currBuffer!=null;currBuffer=hwChannel.takeMessage()) {
                // Each received frame restarts the window, so timeoutMs measures silence and not
                // total time.
                start=identity.getElapsedMillis();
                j=0;
                if (addFaultCode(currBuffer,codebuffer)>0) {
                    flag=true;
                    break;
                }
            }
            if (flag) break;
                // Sleeps 50 ms between polls while the queue is empty.
                waiter.awaitTimeout(50L);
        }
        // j is still 2 only if no frame arrived at all.
        if (j==2) {
        	NamedValue timeout=findResult(2);
        	if (timeout!=null) j=timeout.value;
        }
        return j;
    }
 
    @Override
    protected int finishCommand(int slot,CodeBuffer codebuffer) {
        int k=0;
        // Only mode 5 with an id other than 3, 7 or 10 reads streamed codes; every other case goes
        // to the base class.
        if (codebuffer.mode!=5 || codebuffer.id==3 || codebuffer.id==7 || codebuffer.id==10) return super.finishCommand(slot,codebuffer);

        // Repeats until a read returns 0; if responseRetries is 0 or less, no read is made and 0
        // is returned.
        for (int attempt=0; attempt<responseRetries; attempt++) {
            k=readBlock(slot,codebuffer);
            if (k==0) break;
        }
        return k;
    }
    
    private int addFaultCode(MessageBuffer msg,CodeBuffer codebuffer) {
        // Bytes 1 and 2 form a 16-bit code with byte 1 high. Bytes 0x01, 0x23, 0x45 give code
        // 0x0123 and module 0x45.
        int faultValue=(msg.chars[SLOT_1]<<8)+msg.chars[SLOT_2];
        char faultModule=msg.chars[SLOT_3];

        // A zero code with a zero module ends the list: 1 tells readBlock to stop, and the frame
        // is not recorded.
        if (faultValue==0 && faultModule=='\0') return 1;

        FaultCode faultcode=new FaultCode(faultValue,faultModule,msg.chars[4]);
        if (channel.isOpen()) channel.writeFaultInfo(faultcode);
        codebuffer.values.add(faultcode);
        return 0;
    }

    @Override
    protected boolean supportsControl(ConversionItem conversionitem) {
        // By params[3]: 13, 14, 2, 26 and 4 always pass; 0, 6, 9, 10 and 1 need writeLength of at
        // least 3; 3 and 15 need writeLength below 3.
        if (conversionitem.params[3]==13 || conversionitem.params[3]==14) return true;
        if (conversionitem.params[3]==2 || conversionitem.params[3]==26 || conversionitem.params[3]==4) return true;

        if (conversionitem.params[3]==0 || conversionitem.params[3]==6 || conversionitem.params[3]==9 || conversionitem.params[3]==10 || conversionitem.params[3]==1) {
            if (conversionitem.writeLength<SLOT_3) return false;
            return true;
        }

        if (conversionitem.params[3]==3 || conversionitem.params[3]==15) {
            if (conversionitem.writeLength<SLOT_3) return true;
            return false;
        }

        return false;
    }

    @Override
    protected int onCommandFailure(Packet packet,CodeBuffer codebuffer) {
        // Only replies whose payload starts with 'R' are parsed.
        if (packet.response.chars[payloadStart]!='R') {
            logger.log(busId,channelNo,"GMLAN: unsupported freeze frame mode: "+packet.response.chars[payloadStart]);
            return 583;
        }

        // The byte two places into the payload must be 0 or 1, and it is kept for onResponseFrame.
        freezeFrameMode=packet.response.chars[payloadStart+SLOT_2];
        if (freezeFrameMode!=0 && freezeFrameMode!=1) {
            logger.log(busId,channelNo,"GMLAN: unsupported freeze frame mode reply: "+freezeFrameMode);
            return 583;
        }

        int i=0;
        // Records are four bytes each from payloadStart+3: byte 0 goes to values[14], bytes 1 and
        // 2 form the code, byte 3 the module. A reply with 8 bytes after that offset yields two
        // codes.
        for (int j=payloadStart+SLOT_3; j<packet.response.length; j+=SLOT_4) {
            FaultCode faultcode=new FaultCode((packet.response.chars[j+SLOT_1]<<8)+packet.response.chars[j+SLOT_2],packet.response.chars[j+SLOT_3],0);
            faultcode.values[14]=packet.response.chars[j];
            if (channel.isOpen()) channel.writeFaultInfo(faultcode);
            codebuffer.values.add(faultcode);

            // A failed freeze-frame read does not stop the loop; the result of the last failed
            // read is returned, or 0 if none failed.
            if (readFreezeFrame(faultcode)!=0) i=requests[23].result;
        }
        return i;
    }

    @Override
    public boolean supportsPolling() {
        if (lastConfig>=2016) return true;
        return false;
    }

    private int readFreezeFrame(FaultCode faultcode) {
        // Request 23 carries values[14] at header+2, a two-byte values[0] from header+3 and
        // values[1] at header+5.
        requests[23].request.chars[headerStart+SLOT_2]=(char)faultcode.values[14];
        requests[23].request.chars[headerStart+SLOT_5]=(char)faultcode.values[1];
        FrameUtils.writeIntBytes(SLOT_2,headerStart+SLOT_3,requests[23].request.chars,faultcode.values[0]);
        processRequest(requests[23]);
        if (requests[23].result!=0 || requests[23].response==null) return requests[23].result;
          else {
        	// On success the response is attached to the code together with the payload offset.
        	faultcode.setPacket(requests[23].response,payloadStart);
        	return 0;
        }	
    }

    /**
     * Emits every PID in tables 7 and 8 from the same fixed offset, payloadStart+6, without
     * matching ids, and returns 0.
     */
    private int collectFreezeValues(FaultCode faultcode,ResultCollector resultcollector) {
        for (Enumeration enumeration=pidTables.get(7).elements(); enumeration.hasMoreElements(); ) {
            PidDefinition piddefinition=(PidDefinition)enumeration.nextElement();
            for (int j=0; j<piddefinition.pids.size(); j++) emitValue(faultcode.packet,piddefinition.pids.get(j),payloadStart+SLOT_6,resultcollector,faultcode.packet.timestamp);
        }

        for (Enumeration enumeration=pidTables.get(8).elements(); enumeration.hasMoreElements(); ) {
            PidDefinition piddefinition=(PidDefinition)enumeration.nextElement();
            for (int k=0; k<piddefinition.pids.size(); k++) emitValue(faultcode.packet,piddefinition.pids.get(k),payloadStart+SLOT_6,resultcollector,faultcode.packet.timestamp);
        }
        return 0;
    }

    @Override
    public int onResponseFrame(FaultCode faultcode,ResultCollector resultcollector,int n,ScratchPad scratchpad) {
        // Returns 2 when there is no fault code.
        if (faultcode==null) return 2;

        // The freeze frame is read here only when it was not attached earlier.
        if (faultcode.packet==null && readFreezeFrame(faultcode)!=0) return requests[23].result;

        if (extendedMode>MODE_NONE) return collectFreezeValues(faultcode,resultcollector);
        // Each record is an id (2 bytes in mode 0, 1 in mode 1) followed by params[6] data bytes
        // of the matched definition. In mode 0 with params[6] = 3, i advances by 5.
        int i=payloadStart+SLOT_6;
        String s=null;
        PidDefinition piddefinition=null;
        int j=0;

        while (i<faultcode.packet.length) {
            int k=SLOT_0;
            if (freezeFrameMode==0) {
                k=SLOT_2;
                s=String.valueOf((int)FrameUtils.decodeNumber(SLOT_2,i,faultcode.packet.chars,SLOT_0));
            } else {
                k=SLOT_1;
                s=String.valueOf((int)FrameUtils.decodeNumber(SLOT_1,i,faultcode.packet.chars,SLOT_0));
            }

            if (freezeFrameMode==0) {
                // Mode 0 looks in table 7 and then table 0; mode 1 looks in table 8 and then table
                // 1.
                piddefinition=pidTables.get(7).get(s);
                if (piddefinition==null) piddefinition=pidTables.get(0).get(s);
            } else {
                piddefinition=pidTables.get(8).get(s);
                if (piddefinition==null) piddefinition=pidTables.get(1).get(s);
            }

            if (piddefinition!=null) {
                for (int l=0; l<piddefinition.pids.size(); l++) emitValue(faultcode.packet,piddefinition.pids.get(l),i+k,resultcollector,faultcode.packet.timestamp);
                i+=k+piddefinition.primary.params[6];
                j=1;
            } else {
                logger.log(busId,channelNo,"GMLAN: missing PID freeze frame ID: "+s);
                // An unknown id ends parsing: 0 if at least one record was decoded, otherwise 3.
                if (j>0) return 0;
                return 3;
            }
        }
        return 0;
    }

    @Override
    protected Packet selectPacket(PidDefinition piddefinition) {
        // Types 23, 24 and 25 map to frames 7, 8 and 9; any other type gives null.
        if (piddefinition.primary.params[3]==23) return frames[SLOT_7];
        if (piddefinition.primary.params[3]==24) return frames[SLOT_8];
        if (piddefinition.primary.params[3]==25) return frames[SLOT_9];
        return null;
    }

    @Override
    protected int onPidRequest(PidDefinition piddefinition,int i) {
        if (piddefinition.primary.params[3]==26) {
            // Only type 26 is sent, and its count is replaced when params[4] exceeds 10. Other
            // types return 578.
            if (piddefinition.primary.params[4]>10) frames[SLOT_10].count=piddefinition.primary.params[4];
            return sendPidRequest(frames[SLOT_10],piddefinition,i,false);
        }
        return 578;
    }
}
