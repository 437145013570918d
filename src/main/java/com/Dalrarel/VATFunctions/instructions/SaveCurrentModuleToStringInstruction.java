/*
 * Writes the ECU name of the current VCI module into the target string parameter. A
 * VciModuleInstruction built from the same arguments gives access to the vci; execute takes its
 * current module, falls back to its first module, and returns 493 if neither exists.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SaveCurrentModuleToStringInstruction extends BaseStringInstruction implements EcuTask
{
    private VciModuleInstruction moduleInstruction;
    private static final int PARAM_INDEX = 1;

    public SaveCurrentModuleToStringInstruction()
    {
    }

    public SaveCurrentModuleToStringInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        // Built once per instruction; its own errorCode is checked in execute after this
        // instruction's own errorCode.
        moduleInstruction = new VciModuleInstruction(sourceId, lineNo, env, scratch, task);
        loadParam(PARAM_INDEX);
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveCurrentModuleToStringInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        if (moduleInstruction.errorCode != 0)
            return moduleInstruction.errorCode;

        // The chosen module is stored in the helper's module field before its ecuName is read; for
        // example, when no module is current the first module's name is written.
        moduleInstruction.module = moduleInstruction.vci.getCurrentModule();

        if (moduleInstruction.module == null)
        {
            moduleInstruction.module = moduleInstruction.vci.getFirstModule();
        }

        if (moduleInstruction.module == null)
        {
            logger.log(sourceId, lineNo, "Can not find current module");
            // Returned directly without setting errorCode, so a later execute looks for a module
            // again.
            return 493;
        }

        resolvedTarget.setValue(moduleInstruction.module.ecuName);
        return 0;
    }

    @Override
    public String getDescription()
    {
        return "InstSaveCurrentModuleToStringParameter";
    }
}
