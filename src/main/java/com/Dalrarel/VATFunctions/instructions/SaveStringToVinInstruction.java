/*
 * Copies the text of the target string parameter into the shared VIN record. The VinData object
 * comes from scratch pad state slot 17, the same slot SaveVinToStringInstruction reads, so a VIN
 * written here is what that instruction later copies out.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.util.ArrayList;

public class SaveStringToVinInstruction extends BaseStringInstruction implements EcuTask
{
    public static final int OPTION_A = 0;
    public static final int OPTION_B = 1;
    private VinData vinParam;

    public SaveStringToVinInstruction()
    {

    }

    public SaveStringToVinInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        // OPTION_B is 1, so the string parameter named at index 1 is loaded.
        loadParam(OPTION_B);
        vinParam = (VinData) scratchPad.getState(17);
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
            // The text is read at execute time, so it reflects the parameter's value when this
            // instruction runs.
            vinParam.vin = resolvedTarget.getCurrentValue();
            // OPTION_A is 0, the success code.
            return OPTION_A;
        }
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveStringToVinInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public String getDescription()
    {
        return "InstSaveStringToVIN";
    }
}
