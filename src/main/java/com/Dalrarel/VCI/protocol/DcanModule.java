/*
 * Runs a DCAN module with almost no filtering: every incoming buffer is accepted and reads decode
 * to the buffer header. sendBatch gathers the ids of the table's spare buckets and has FrameUtils
 * turn them into hardware messages. Each message is kept on its bucket as source, and onBatchDone
 * uses that link to remove the same messages from the channel. Templates are set once, on the
 * first configure call.
 */
package com.Dalrarel.VCI.protocol;

import java.util.ArrayList;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.VCI.block.Bucket;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.core.ScratchPad;

/**
 * Protocol for DCAN modules.
 */
public class DcanModule extends VCIBaseProtocol implements BlankTemplates
{
    private int controlMask;
    /**
     * Sets eight frames and a batch limit of 2048 on top of the base setup.
     */
    public DcanModule(int selectionIndex, int visibleRowCount, DiagSession identity, ScratchPad scratchPad)
    {
        super(selectionIndex, visibleRowCount, identity, scratchPad);
        frameCount = 8;
        maxBatch = 2048;
    }

    /**
     * Replaces the base flag logic rather than extending it. Every item becomes type 1, with bit 0
     * set in params[2] and in extraFlags.
     */
    @Override
    protected void applyPidFlags(ConversionItem ss)
    {
        controlMask = 0xFFFF;
        ss.params[3] = 1;
        ss.params[2] |= 0x01;
        ss.extraFlags |= 0x01;
    }

    @Override
    protected int sendBatch(int batchCount, int sendMode, SlotTable table, boolean split, int timeout)
    {
       // An empty table adds nothing, and the method returns 0 on every path.
       if (table.spareBuckets.size() == 0) return 0;
       int[] ids = new int[table.spareBuckets.size()];
       for (int i = 0; i < table.spareBuckets.size(); i++)
       {
            Bucket co = table.spareBuckets.get(i);
            ids[i] = co.id;
       }

        ArrayList messages = new ArrayList();
        FrameUtils.addFrameFromBits(ids, messages);
        // Messages pair with buckets by position, and the loop stops at whichever list is shorter.
        // If FrameUtils makes fewer messages than there are buckets, the later buckets keep their
        // old source.
        for (int i = 0; i < messages.size() && i < table.spareBuckets.size(); i++)
        {
            Bucket co = table.spareBuckets.get(i);
            co.source = (Message) messages.get(i);
            hardware.addMessage(hwChannel, co.source);
        }
       return 0;
    }

    @Override
    protected void onBatchDone(SlotTable table, boolean success)
    {
       // A null table is allowed and does nothing. Buckets without a source are skipped.
       for (int i = 0; table != null && i < table.spareBuckets.size(); i++)
       {
            Bucket co = table.spareBuckets.get(i);
            if (co.source != null)
            {
                hardware.removeMessage(hwChannel, co.source);
            }
       }
    }

    @Override
    public boolean acceptsUnsolicited(MessageBuffer mb)
    {
        return true;
    }

    @Override
    public boolean isExpected(MessageBuffer mb)
    {
        return true;
    }

    @Override
    protected String getProtocolName()
    {
        return "DCAN";
    }

    @Override
    protected int decodeRead(MessageBuffer mb)
    {
        return mb.header;
    }

    /**
     * Types 0x0D and 0x0E are always supported. Any other type needs a write length of at least 3.
     */
    @Override
    protected boolean supportsControl(ConversionItem cI)
    {
        if (cI.params[3] == 0x0D || cI.params[3] == 0x0E)
        {
            return true;
        }
        if (cI.writeLength < 3) return false;
        return true;
    }

    /**
     * Runs only the first time. clone gives this instance its own outer array, but the inner
     * arrays are still the shared ones.
     */
    @Override
    protected void onConfig(Request request)
    {
        if (requestTemplates != null) return;
        requestTemplates = blankTemplates.clone();
    }
}
