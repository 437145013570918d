/*
 * Finishes the interface's current setup and configures protocols for one named module, for
 * several named modules, or for the current module. Item 1 of the data lists value sets whose item
 * 1 names a module. One name makes that module the first module. Several names collect their
 * parent objects into a list. No names, or no data at all, fall back to the current module. The
 * result of configureProtocols is returned.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VCI.EcuSession;

import java.util.ArrayList;

public class InitHardwareInstruction extends VciModuleInstruction implements EcuTask {

    private static final int DEFAULT_MODE = 1;
    private static final int DEFAULT_FLAGS = 1;

    public InitHardwareInstruction() {
    }

    public InitHardwareInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new InitHardwareInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        if (errorCode != 0) {
            return errorCode;
        }

        // This call runs before any name lookup, so it also happens on runs that end with 493
        // because a module is not found.
        vci.finish(true, false, false);

        EcuSession first = null;
        ArrayList modules = null;

        if (data != null) {
            ArrayValue entries = (ArrayValue) (((ValueSet) data).values.get(1));
            if (entries.items.size() > 0) {
                if (entries.items.size() == 1) {
                    String name = ((StringValue) (((ValueSet) (entries.items.get(0))).values.get(1))).value;
                    first = vci.getModuleByName(name);
                    if (first == null) {
                        logger.log(groupId, instructionId, "Could NOT FOUND Module: " + name);
                        return 493;
                    }
                    vci.setFirstModule(first);
                } else {
                    // With several names, first ends up as the last name's module, and its parent
                    // is passed alongside the list. setFirstModule is not called on this path.
                    modules = new ArrayList<>();
                    for (int i = 0; i < entries.items.size(); i++) {
                        String name = ((StringValue) (((ValueSet) (entries.items.get(i))).values.get(1))).value;
                        first = vci.getModuleByName(name);
                        if (first == null) {
                            logger.log(groupId, instructionId, "Could NOT FOUND Module: " + name);
                            return 493;
                        }
                        modules.add(first.parent);
                    }
                }
            } else {
                first = vci.getCurrentModule();
            }
        } else {
            first = vci.getCurrentModule();
        }

        // A null first, which happens when there is no current module, passes a null parent to
        // configureProtocols.
        return vci.configureProtocols(
                first != null ? first.parent : null, modules);
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstInitHardware";
    }
}
