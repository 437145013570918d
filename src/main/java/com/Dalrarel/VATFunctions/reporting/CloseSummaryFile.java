/*
 * Finishes the current entry of the SummaryFile kept in scratch pad slot 60, building one from the
 * scratch pad when the slot is empty, and returns 0 in every case. The same object is used by
 * StartSummaryFile, StartSessionFile and StoreComponentInfoItems, which begin entries or add to
 * them.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class CloseSummaryFile extends BaseFunction implements EcuTask
{
    public CloseSummaryFile()
    {
    }

    public CloseSummaryFile(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, timeout, nextInstruction, localPad, ecuLines);
    }

    @Override
    public EcuTask create(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        return new CloseSummaryFile(opcode, timeout, nextInstruction, localPad, ecuLines);
    }

    @Override
    public int execute(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        int n = 0;
        // Slot 60 holds the SummaryFile shared with the entry-starting and component-info
        // instructions.
        SummaryFile summaryFile = (SummaryFile)this.scratchPad.getState(60);

        if (summaryFile == null) {
            // finishEntry is still called on a newly built object, even though no entry was begun
            // through this instruction.
            summaryFile = new SummaryFile(this.scratchPad);
        }
        summaryFile.finishEntry();

        return n;
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public String getDescription()
    {
        return "CloseSummaryFileEntry";
    }
}
