/*
 * Converts the text of the source string parameter into a value and stores it in another
 * parameter. The constructor reads the flags from index 0 and finds the destination parameter
 * named at index 2, recording error 502 if it is missing; execute parses the source text with one
 * of two FileUtils parsers and writes the result, returning 0.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SaveStringToParameterInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int ARG_INDEX = 1;
    private static final int OPTION_0 = 0;
    private static final int OPTION_1 = 1;
    private static final int OPTION_2 = 2;
    private ParameterValue stringParam;

    public SaveStringToParameterInstruction()
    {
        stringParam = null;
    }

    public SaveStringToParameterInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        stringParam = null;
        loadParam(ARG_INDEX);
        ValueSet inst = (ValueSet) env;
        // Only bit 0 of flags is used, and only to choose the parser in execute.
        flags = ((IntValue) inst.values.get(0)).value;
        String paramPath = ((StringValue) inst.values.get(OPTION_2)).value;
        // Looked up once here; execute reuses the same ParameterValue on each run.
        stringParam = ParameterValue.find(paramPath, scratch, stringTable, scratchPad);

        if (stringParam == null)
        {
            logger.log(sourceId, lineNo, (new StringBuilder()).append("InstStringManager Parameter NOT found: ").append(paramPath).toString());
            errorCode = 502;
        }
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        // Bit 0 set picks parseFlagged, clear picks parseDefault; for example flags 3 uses
        // parseFlagged and flags 2 uses parseDefault.
        if ((flags & 1) > 0)
            stringParam.setValue(FileUtils.parseFlagged(resolvedTarget.getCurrentValue()));
        else
            stringParam.setValue(FileUtils.parseDefault(resolvedTarget.getCurrentValue()));

        // OPTION_0 is 0, the success code.
        return OPTION_0;
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveStringToParameterInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public String getDescription()
    {
        return "InstSaveStringToParameter";
    }
}
