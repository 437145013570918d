/*
 * Looks up or builds the SummaryFile in scratch pad slot 60, refreshes its VIN and begins a new
 * entry with the local pad. Unlike the session classes, create builds a new instance every time;
 * all lasting state lives in the shared SummaryFile, which CloseSummaryFile, StartSessionFile and
 * StoreComponentInfoItems also use.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Instruction that begins a new summary file entry unless the summary file reports a non-zero
 * readStatus.
 */
public class StartSummaryFile extends BaseFunction implements EcuTask
{
    public StartSummaryFile()
    {
    }

    public StartSummaryFile(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, timeout, nextInstruction, localPad, ecuLines);
    }

    @Override
    public EcuTask create(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        return new StartSummaryFile(opcode, timeout, nextInstruction, localPad, ecuLines);
    }

    @Override
    public int execute(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        int n = 0;
        SummaryFile summaryFileInfo = (SummaryFile)this.scratchPad.getState(60);

        if (summaryFileInfo == null) {
            summaryFileInfo = new SummaryFile(this.scratchPad);
        }
        // The VIN is refreshed before readStatus is tested, so the status checked is the one after
        // the refresh.
        summaryFileInfo.refreshVin();

        // A non-zero readStatus returns 1 and begins no entry.
        if (summaryFileInfo.readStatus != 0) {
            return 1;
        }
        // The entry is begun even when one is already current, unlike StartSessionFile, which
        // checks getCurrentEntry first.
        summaryFileInfo.beginEntry(localPad);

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
        return "StartSummaryFileEntry";
    }
}
