/*
 * Reuses the constructor, file loading and execute of ProcessTransferFileInstruction unchanged and
 * only reports its own description.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ProcessVBFFileInstruction extends ProcessTransferFileInstruction {

    public ProcessVBFFileInstruction() {
        super();
    }

    public ProcessVBFFileInstruction (int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        super(taskId, taskIndex, data, pad, parent );
    }

    @Override
    public String getDescription() { return "InstProcessVBFFile"; }

    @Override
    public EcuTask create(int taskId, int taskIndex, EcuDataHandler data, ScratchPad pad, ArrayList<Object> parent) {
        // The returned task is a ProcessTransferFileInstruction, so it reports that class's
        // description rather than this one's.
        return new ProcessTransferFileInstruction(taskId, taskIndex, data, pad, parent);
    }
}
