/*
 * Creates a module manager from the instruction data and stores it in scratch pad state 49. The
 * module initialisation instruction registers that manager's modules into its own manager. The
 * constructor resets tracking and requires the interface object in state 47; without it, every run
 * returns 510.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitPersistentModulesInstruction extends BaseFunction implements EcuTask {

    private PowerManagedVci vciDevice;

    public InitPersistentModulesInstruction() {
    }

    public InitPersistentModulesInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
        resetTracking();
        vciDevice = (PowerManagedVci) (scratchPad.getState(47));
        if (vciDevice == null) {
            logger.log(groupId, instructionId, "InstConnect data is missing");
            errorCode = 510;
        }
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        if (errorCode != 0) {
            return errorCode;
        }

        // Modules are created only until a run creates them without error; afterwards the cached
        // manager is kept and data is ignored.
        ModuleManager manager = (ModuleManager) scratchPad.getState(49);
        if (manager == null) {
            manager = new ModuleManager(groupId, instructionId, pad, stack);

            // A failure code stays in errorCode, so every later run returns it instead of trying
            // the creation again.
            errorCode = manager.createModules(true, (ValueSet) data, null);
            if (errorCode != 0) {
                return errorCode;
            }
            // Stored only after a successful creation. Later runs find it and return 0 without
            // reading their data.
            scratchPad.addState(manager, 49);
        }

        return 0;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new InitPersistentModulesInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public String getDescription() {
        return "InstInitPersistentModules";
    }
}
