/*
 * Reports how many settings entries the parent of the first connected module holds, or returns an
 * error code when setup failed or no module is connected. A factory instance's create builds a
 * fully configured copy, and the interpreter then calls execute on that copy.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class EcuCheckInstruction extends VciModuleInstruction implements EcuTask {

    public EcuCheckInstruction() {
    }

    public EcuCheckInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new EcuCheckInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        // A nonzero errorCode left by construction is returned unchanged, so execute stops before
        // it queries the interface when setup has failed.
        if (errorCode != 0) {
            return errorCode;
        }

        module = vci.getFirstModule();
        if (module == null) {
            logger.log(groupId, instructionId, "Hardware is not connected");
            return 554;
        }

        return module.parent.settings.count();
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstECUCheckProtocol";
    }
}
