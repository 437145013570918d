/*
 * Turns the characters held in the shared ScanDataModule into a string and writes it into this
 * instruction's resolved target. The module is looked up in scratch pad slot 23, the same slot
 * ScanData fills, so this instruction sees whatever the last flushed scan stored there. The
 * constructor loads parameter 1 and finds or creates the module, and execute then copies the
 * characters unless errorCode is already non-zero.
 */
package com.Dalrarel.VATFunctions.instructions.scan;

import com.Dalrarel.VATFunctions.instructions.BaseStringInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScanDataModule;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SaveScanToString extends BaseStringInstruction implements EcuTask
{
    public static final int STATE_IDLE = 0;
    public static final int STATE_DONE = 1;
    private ScanDataModule scanData;

    public SaveScanToString() {}

    public SaveScanToString(int opcode, int timeoutMs, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines) {
        super(opcode, timeoutMs, nextInstruction, localPad, ecuLines);
        this.loadParam(1);

        // Slot 23 is the slot ScanData reads and writes, so both instructions work on one
        // character list; when the slot is empty a new module is built from the scratch pad.
        scanData = (ScanDataModule)this.scratchPad.getState(23);

        if (scanData == null)
            scanData = new ScanDataModule(this.scratchPad);
    }

    // Copies the characters collected by the last scan into the target string
    @Override
    public int execute(int opcode, int timeoutMs, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        // A non-zero errorCode is passed straight back and the target is not written.
        if (errorCode != STATE_IDLE)
            return errorCode;

        // Characters are appended in list order, so a list of 'A' then '1' gives "A1"; an empty
        // list writes the empty string to the target.
        String text = "";
        for (int i = 0; i < scanData.characters.size(); i++)
            text += scanData.characters.get(i).charValue();

        resolvedTarget.setValue(text);

        return STATE_IDLE;
    }

    @Override
    public EcuTask create(int opcode, int timeoutMs, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        return new SaveScanToString(opcode, timeoutMs, nextInstruction, localPad, ecuLines);
    }

    @Override
    public String getDescription()
    {
        return "InstSaveScanToString";
    }
}
