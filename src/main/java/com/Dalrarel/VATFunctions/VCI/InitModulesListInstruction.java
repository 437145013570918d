package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Behaves exactly as InitModulesInstruction; only its factory and description differ.
 */
public class InitModulesListInstruction extends InitModulesInstruction implements EcuTask{

    public InitModulesListInstruction() {
    }

    public InitModulesListInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        // This must build this class and not the parent, so that steps it creates keep the
        // InstInitModulesList description.
        return new InitModulesListInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public String getDescription() {
        return "InstInitModulesList";
    }
}
