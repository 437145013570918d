/*
 * Implements the Honda H99 variant of VCIBaseProtocol. Frames put their length in byte 1 and a
 * checksum in the last byte, with header and payload offsets both 0. dispatchPid builds reads in
 * request 20, or 3 for type 31, from a definition's mask bytes. applyMapping builds writes in
 * request 26 from an item's mask bytes, with its write buffer OR'ed in at params[5].
 * handleResponse accepts a reply when the low four bits of its first byte match the request's.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.Packet;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.core.ScratchPad;

/**
 * Honda H99 protocol.
 */
public class HondaH99Protocol extends VCIBaseProtocol implements HondaH99Constants {
    public HondaH99Protocol(int i,int j,DiagSession diagsession,ScratchPad scratchpad) {
        super(i,j,diagsession,scratchpad);
        // Enables time recording and puts both header and payload at offset 0.
        recordTimes=true;
        payloadStart=INDEX_ZERO;
        headerStart=INDEX_ZERO;
    }
    
    @Override
    protected void writeFrame(MessageBuffer messagebuffer,int i) {
        messagebuffer.chars[INDEX_ONE]=(char)messagebuffer.length;
        messagebuffer.chars[messagebuffer.length-INDEX_ONE]=FrameUtils.checksum(messagebuffer.chars,messagebuffer.length-INDEX_ONE);
    }

    @Override
    protected void onReadResult(MessageBuffer messagebuffer,int i) {
        // Only re-frames the buffer, updating its length and checksum bytes.
        writeFrame(messagebuffer,INDEX_ZERO);
    }

    @Override
    protected String getProtocolName() {
        return "HondaH99";
    }

    @Override
    protected void onConfig(Request request) {
        // Runs once; later calls keep the installed tables.
        if (requestTemplates!=null) return;
        requestTemplates=TEMPLATES.clone();
        requestLengths=LENGTHS;
        // Sets a 3000 ms keep-alive and response mode 4.
        keepAliveMs=3000L;
        responseMode=4;
    }

    @Override
    public int getMaxFrames() {
        return 0;
    }

    @Override
    protected boolean supportsControl(ConversionItem conversionitem) {
        if (conversionitem.params[3]==13 || conversionitem.params[3]==14) return true;
        if (conversionitem.params[3]==4) return true;

        if (conversionitem.params[3]==0) {
            if (conversionitem.writeLength<3) return false;
            return true;
        }

        if (conversionitem.params[3]==3) {
            if (conversionitem.writeLength<3) return true;
            return false;
        }

        return false;
    }

    @Override
    public int dispatchPid(PidDefinition piddefinition,int i) {
        if (piddefinition.primary.params[3]==13 || piddefinition.primary.params[3]==14) return processControl(piddefinition,i);
        // A definition without mask bytes sends nothing and reports 0.
        if (piddefinition.primary.maskValues==null) return 0;

        // Slots 20 and 3 both have a one-char template with length 100 in TEMPLATES and LENGTHS.
        int j=20;
        if (piddefinition.primary.params[3]==31) j=3;

        requests[j].request.setChars(requestTemplates[j]);
        // The first mask byte replaces template byte 0, and the remaining bytes are appended after
        // it.
        requests[j].request.chars[INDEX_ZERO]=piddefinition.primary.maskValues[INDEX_ZERO];
        for (int k=INDEX_ONE; k<piddefinition.primary.maskValues.length; k++) requests[j].request.append(piddefinition.primary.maskValues[k]);

        // Framing comes last, once every mask byte is in place.
        writeFrame(requests[j].request,lastConfig);
        return handleOutput(requests[j],piddefinition,0,i);
    }

    protected int sendRequest(ConversionItem conversionitem) {
        requests[26].request.setChars(requestTemplates[26]);
        requests[26].request.chars[INDEX_ZERO]=conversionitem.maskValues[INDEX_ZERO];

        for (int i=INDEX_ONE; i<conversionitem.maskValues.length; i++) requests[26].request.append(conversionitem.maskValues[i]);

        // Each write byte is OR'ed into the frame from offset params[5]. Example: params[5] 2 and
        // write byte 0x01 set bit 0 of chars[2]. A null writeBuffer skips this step.
        for (int index=0; conversionitem.writeBuffer!=null && index<conversionitem.writeBuffer.length; index++) requests[26].request.chars[conversionitem.params[5]+index]|=conversionitem.writeBuffer[index];

        // Framing happens after the OR, so the checksum includes the written bits.
        onReadResult(requests[26].request,INDEX_ZERO);
        processRequest(requests[26]);
        return requests[26].result;
    }

    @Override
    public String pidKey(ConversionItem conversionitem) {
        // Types 13 and 14 use the read spec name; others use params[0] and the PID name, as in
        // "5,name".
        if (conversionitem.params[3]==13 || conversionitem.params[3]==14) return conversionitem.readSpec.name;
        return String.valueOf(conversionitem.params[0])+","+conversionitem.pidName;
    }

    @Override
    protected int applyMapping(PidDefinition piddefinition) {
        if (piddefinition.primary.params[3]==13 || piddefinition.primary.params[3]==14) return applyControls(piddefinition);

        for (int index=0; index<piddefinition.pids.size(); index++) {
            ConversionItem conversionitem=piddefinition.pids.get(index);
            // Only items with a non-zero writeLength are sent; the first failure is returned and
            // stops the loop.
            if (conversionitem.writeLength!=0) {
                int j=sendRequest(conversionitem);
                if (j!=0) return j;
            }
        }
        return 0;
    }

    @Override
    protected int onPostConfig(Request req) {
        hwChannel.frames.add(new Message(req.id,0,0,null,false));
        hwChannel.frames.add(new Message(INDEX_ZERO,INDEX_ZERO,0,null,true));
        return 0;
    }

    @Override
    protected int handleResponse(Packet packet) {
        // Returns 1 when a request or response is missing or empty. Example: request byte 0x72 and
        // reply byte 0x02 share low nibble 2, so the reply is accepted and result is set to 0.
        if (packet.request==null || packet.response==null || packet.response.length==0) return 1;
        if ((packet.response.chars[INDEX_ZERO] & 0xf)!=(packet.request.chars[INDEX_ZERO]&0xf)) return 1;
        packet.result=0;
        return 0;
    }
}
