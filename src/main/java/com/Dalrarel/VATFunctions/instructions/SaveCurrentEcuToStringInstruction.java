/*
 * Copies the tag of the ECU group found through the navigator into the target string parameter.
 * The navigator is fetched from scratch pad state slot 2 at construction; execute asks it for the
 * data holder and writes its tag, returning 0, or 597 when none is found.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SaveCurrentEcuToStringInstruction extends BaseStringInstruction implements EcuTask
{
    private ActionSelectNavigator navigator;
    private static final int PARAM_INDEX = 1;

    public SaveCurrentEcuToStringInstruction()
    {
    }

    public SaveCurrentEcuToStringInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        navigator = (ActionSelectNavigator) scratchPad.getState(2);
        loadParam(PARAM_INDEX);
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveCurrentEcuToStringInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        // null is passed as the argument; a missing group is reported as 597 without touching
        // errorCode, so the next execute tries again.
        EcuSelector ecuGroup = navigator.findDataHolder(null);

        if (ecuGroup == null)
        {
            logger.log(sourceId, lineNo, "Can not find ECU group");
            return 597;
        }

        resolvedTarget.setValue(ecuGroup.tag);
        return 0;
    }

    @Override
    public String getDescription()
    {
        return "InstSaveCurrentECUToStringParameter";
    }
}
