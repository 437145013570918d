/*
 * Writes the name of the navigator's current node action into the target string parameter. The
 * navigator comes from scratch pad state slot 2 when the instruction is built, and execute reads
 * its current node each time it runs, returning 0 unless construction recorded an error.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SaveEndNodeToStringInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int PARAM_INDEX = 1;
    private ActionSelectNavigator navigator;

    public SaveEndNodeToStringInstruction()
    {
    }

    public SaveEndNodeToStringInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        loadParam(PARAM_INDEX);
        // The navigator object is read once here and kept by reference, so execute sees its node
        // at run time but never a different object placed in slot 2 later.
        navigator = (ActionSelectNavigator) scratchPad.getState(2);
    }

    @Override
    public EcuTask create(int blockId, int lineId, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveEndNodeToStringInstruction(blockId, lineId, env, scratch, task);
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        // Not guarded: currentNode and its current action must be set before this runs.
        resolvedTarget.setValue(navigator.currentNode.current.getName());
        return 0;
    }

    @Override
    public String getDescription()
    {
        return "InstSaveEndNodeToStringParameter";
    }
}
