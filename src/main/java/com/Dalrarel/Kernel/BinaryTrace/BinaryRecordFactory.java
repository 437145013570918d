/*
 * Keeps one prototype record per block code in a fixed table and hands out fresh records by code:
 * get looks up the slot and has that prototype create a new instance carrying the requested code
 * and version. The table is filled once in the constructor, every prototype with version 1, and is
 * not changed afterwards.
 */
package com.Dalrarel.Kernel.BinaryTrace;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import javax.swing.tree.DefaultMutableTreeNode;

public class BinaryRecordFactory extends Frame2 implements TraceConstants, EcuDataHandler
{
    /**
     * Indexed by block code; slots 1, 2 and 3 and any index above 24 are never filled, so those
     * codes yield null.
     */
    private BinaryRecord records[] = new BinaryRecord[BLOCK_COUNT];

    public BinaryRecordFactory(ScratchPad progress) {
        super(progress);
        progress.addState(this, 30);
        int i;
        for (i=0; i<BLOCK_COUNT; i++)
            records[i] = null;

        // The highest index assigned here is 24, so BLOCK_COUNT must be at least 25 or
        // construction throws.
        records[0] = new DescriptionRecord(0, 1);
        records[12] = new MessageRecord(12, 1);
        records[4] = new LayoutTrace(4, 1, progress);
        records[5] = new MachineInfoRecord(5, 1);
        records[6] = new MachineRecord(6, 1);
        records[7] = new LinkTrafficRecord(7, 1);
        records[9] = new LanguageRecord(9, 1);
        records[10] = new TraceEvent(10, 1);
        records[8] = new StringArrayRecord(8, 1);
        records[11] = new DictionaryRecord(11, 1);
        records[13] = new FaultRecord(13, 1);
        records[14] = new FaultDetailsRecord(14, 1);
        records[15] = new FaultParameterRecord(15, 1);
        records[16] = new BinaryRecordStringParameter(16, 1);
        records[17] = new ModuleRecord(17, 1);
        records[18] = new FrameRecord(18, 1);
        records[19] = new NamedRecord(19, 1);
        records[20] = new ConfigRecord(20, 1);
        records[21] = new LabelRecord(21, 1);
        records[22] = new StringRecord(22, 1);
        records[23] = new StringRecord2(23, 1);
        records[24] = new NamedRecord2(24, 1);
    }

    /**
     * Returns a new record rather than the prototype, so callers can fill it freely; for example
     * get(13, 6) gives a new FaultRecord of version 6, while get(2, 1) or a code at or above
     * BLOCK_COUNT gives null.
     */
    public BinaryRecord get(int a_code, int a_version)
    {
        BinaryRecord record;
        if (a_code < BLOCK_COUNT)
        {
            record = records[a_code];
            if (record != null)
                return record.create(a_code, a_version);
        }
        return null;
    }

    @Override
    public int getMode() {
        return 67;
    }

    @Override
    public String getName() {
        return "BinaryRecordFactory";
    }

    @Override
    public void addToTree(DefaultMutableTreeNode myNode, int mode, int flags)
    {
    }

}
