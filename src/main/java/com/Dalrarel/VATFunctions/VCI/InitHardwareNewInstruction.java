/*
 * A variant of the hardware initialisation instruction that reuses all of its data parsing and
 * execute logic. It overrides only create, so the factory yields this subclass, and the
 * description string it reports.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InitHardwareNewInstruction extends InitHardwareInstruction implements EcuTask {

    public InitHardwareNewInstruction() {
    }

    public InitHardwareNewInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new InitHardwareNewInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public String getDescription() {
        return "InstInitHardwareNew";
    }
}
