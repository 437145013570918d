/*
 * Adds a bookmark to the BinaryFileWriter in slot 53 of the pad at ecuLines index 1, building a
 * writer when that slot is empty. Each bookmark carries the elapsed milliseconds and two strings
 * with their indexes, taken from values 1 and 2 of the instruction's value set. The status
 * returned by addBookmark is passed back as the result of execute.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StoreBookmark extends BaseFunction
    implements EcuTask
{
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_DONE = 2;
    /**
     * Read from value 0 of the instruction at construction.
     */
    public int bookmarkId;
    public static final int TYPE_A = 0;
    public static final int TYPE_B = 1;
    public static final int TYPE_C = 2;
    public static final int TYPE_D = 4;

    public StoreBookmark()
    {
    }

    public StoreBookmark(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, state, nextInstruction, localPad, ecuLines);
        // Construction requires the instruction to be a ValueSet whose first value is an IntValue;
        // otherwise a ClassCastException is thrown.
        this.bookmarkId = ((IntValue)((ValueSet)nextInstruction).values.get(0)).value;
    }

    @Override
    public EcuTask create(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines) {
        return new StoreBookmark(opcode, state, nextInstruction, localPad, ecuLines);
    }

    @Override
    public int execute(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        // The persistent pad is taken from ecuLines index 1, the same index the session classes
        // use in create.
        ScratchPad persistentSP = (ScratchPad)ecuLines.get(1);

        BinaryFileWriter binaryFileWriter = (BinaryFileWriter)persistentSP.getState(53);

        if (binaryFileWriter == null) {
            binaryFileWriter = new BinaryFileWriter(persistentSP);
        }
        // Values 1 and 2 must be StringValues; both the index and the text of each go into the
        // bookmark.
        int aId = ((StringValue)((ValueSet)nextInstruction).values.get(1)).index;
        int bId = ((StringValue)((ValueSet)nextInstruction).values.get(2)).index;

        String aStr = ((StringValue)((ValueSet)nextInstruction).values.get(1)).value;
        String bStr = ((StringValue)((ValueSet)nextInstruction).values.get(2)).value;

        // Elapsed milliseconds are cast to int, which overflows past 2^31 ms, about 24.8 days of
        // uptime on this timer.
        return binaryFileWriter.addBookmark(
            (int)this.identity.getElapsedMillis(),
            aId,
            aStr,
            bId,
            bStr);
    }

    @Override
    public String getDescription()
    {
        return "StoreBookmark";
    }
}
