/*
 * Writes the VIN held in the shared VinData record into the target string parameter. The record is
 * taken from scratch pad state slot 17, the slot SaveStringToVinInstruction writes, so this copies
 * whatever VIN was last stored there.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.util.ArrayList;

public class SaveVinToStringInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int PARAM_INDEX = 1;
    private VinData vinSource;

    public SaveVinToStringInstruction()
    {

    }

    public SaveVinToStringInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        loadParam(PARAM_INDEX);
        // Held by reference, so execute sees later changes to the record's vin field.
        vinSource = (VinData) scratchPad.getState(17);
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveVinToStringInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
        {
            return errorCode;
        }
        else
        {
            // The VIN is read at execute time, not at construction.
            resolvedTarget.setValue(vinSource.vin);
            return 0;
        }
    }

    @Override
    public String getDescription()
    {
        return "InstSaveVINToStringParameter";
    }
}
