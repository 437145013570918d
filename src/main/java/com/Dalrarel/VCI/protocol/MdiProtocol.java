/*
 * Implements the MDI and system protocol. Instead of building request frames, it reads and writes
 * values through the hardware's parameter calls, keyed by an item's params[0] and PID name.
 * sendCommand and runSelfTest do nothing and report 0. A session protocolId of 5 changes the name
 * and the control rules, and a protocolId of 4 changes the key for group 4 items.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.Hardware.HardwareDefaults;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.core.ScratchPad;

/**
 * MDI protocol.
 */
public class MdiProtocol extends VCIBaseProtocol implements HardwareDefaults,EmptyBuffers {
    /**
     * Sent to setParameter when an item has no pending write text.
     */
    protected static final String EMPTY="";
    
    public MdiProtocol(int i,int j,DiagSession diagsession,ScratchPad scratchpad) {
        super(i,j,diagsession,scratchpad);
    }

    @Override
    protected void applyPidFlags(ConversionItem conversionitem) {
        // Every item is given type 5, whatever it held before.
        conversionitem.params[3]=5;
    }

    @Override
    protected String getProtocolName() {
        if (session.protocolId==5) return "SystemProtocol";
        return "MDIProtocol";
    }

    @Override
    public int sendCommand(CodeBuffer codebuffer) {
        return 0;
    }

    @Override
    public int runSelfTest(CodeBuffer codebuffer) {
        return 0;
    }

    @Override
    protected boolean supportsControl(ConversionItem conversionitem) {
        // Types 13 and 14 always pass; with protocolId 5, writeLength decides alone.
        if (conversionitem.params[3]==13 || conversionitem.params[3]==14) return true;

        if (session.protocolId==5) {
            if (conversionitem.writeLength<3) return false;
            return true;
        }

        // The group is bits 8 to 15 of params[0]. Example: 0x0207 gives group 2, which needs
        // writeLength of at least 3.
        int i=conversionitem.params[0]>>8 & 0xff;
        if (i==0 || i==4) return true;
        
        if (i==2 || i==6 || i==8 || i==7 || i==9) {
            if (conversionitem.writeLength<3) return false;
            return true;
        }

        if (i==1 || i==3 || i==5) {
            if (conversionitem.writeLength<3) return true;
            return false;
        }

        return false;
    }

    @Override
    public String pidKey(ConversionItem conversionitem) {
        // With protocolId 4, group 4 items add the PID name, as in "1031_name"; all other items
        // use params[0] alone.
        if (session.protocolId==4 && (conversionitem.params[0]>>8 & 0xff)==4) return String.valueOf(conversionitem.params[0])+"_"+conversionitem.pidName;
        return String.valueOf(conversionitem.params[0]);
    }

    @Override
    protected void onConfig(Request request) {
        if (requestTemplates!=null) return;
        // Cloning keeps later writes out of the shared emptyBuffers array.
        requestTemplates=emptyBuffers.clone();
    }

    @Override
    protected int applyMapping(PidDefinition piddefinition) {
        if (piddefinition.primary.params[3]==13 || piddefinition.primary.params[3]==14) return applyControls(piddefinition);
        for (int index=0; index<piddefinition.pids.size(); index++) {
            ConversionItem conversionitem=piddefinition.pids.get(index);
            if (conversionitem.writeLength!=0) {
                // Null pending text is sent as EMPTY; the first non-zero status is returned and
                // stops later writes.
                int j=hardware.setParameter(conversionitem.params[0],conversionitem.pidName,conversionitem.outputValue,conversionitem.pendingWrite==null?EMPTY:conversionitem.pendingWrite);
                if (j!=0) return j;
            }
        }
        return 0;
    }

    @Override
    public int dispatchPid(PidDefinition piddefinition,int i) {
        if (piddefinition.primary.params[3]==13 || piddefinition.primary.params[3]==14) return processControl(piddefinition,i);
        double d=0.0D;
        int k=0;
        // One timestamp is shared by every item read in this call.
        long now=identity.getElapsedMillis();

        for (int index=0; index<piddefinition.pids.size(); index++) {
            ConversionItem conversionitem=piddefinition.pids.get(index);
            // Text items store the returned text as display text and are given the numeric value
            // 0.
            if (conversionitem.useNameLabel) {
                String s=hardware.queryText(conversionitem.params[0],conversionitem.pidName,conversionitem.readSpec.format);
                k=hardware.getStatus();
                conversionitem.displayText=s;
                d=0.0D;
            } else {
                d=hardware.getParameter(conversionitem.params[0],conversionitem.pidName);
                k=hardware.getStatus();
            }
            // Status is read after each query; a non-zero status is returned at once, and that
            // item's value is left unset.
            if (k!=0) return k;
            conversionitem.setValue(now,d);
        }
        return 0;
    }
}
