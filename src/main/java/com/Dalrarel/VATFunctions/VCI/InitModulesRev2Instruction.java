/*
 * A revision-two variant of the module initialisation instruction. It inherits the manager
 * building, caching and cleanup unchanged, and overrides only create, so the factory yields this
 * subclass, and the description it reports.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class InitModulesRev2Instruction extends InitModulesInstruction implements EcuTask{

    public InitModulesRev2Instruction() {
    }

    public InitModulesRev2Instruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new InitModulesRev2Instruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public String getDescription() {
        return "InstInitModulesRev2";
    }
}
