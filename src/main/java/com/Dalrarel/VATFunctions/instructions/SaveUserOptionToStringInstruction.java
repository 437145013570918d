/*
 * Reads a user option from appConfig properties table 12 and, unless flag bit 0 is set, stores it
 * in the target string parameter. With the bit set the instruction only tests that the option
 * exists.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SaveUserOptionToStringInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int ARG_INDEX = 1;
    private static final int OPTION_0 = 0;
    private static final int OPTION_1 = 1;
    private static final int OPTION_2 = 2;
    private String optionName;

    public SaveUserOptionToStringInstruction()
    {
    }

    public SaveUserOptionToStringInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        ValueSet inst = (ValueSet) env;
        flags = ((IntValue) inst.values.get(0)).value;

        // The target parameter is loaded only when execute will write it.
        if ((flags & 1) == 0)
            loadParam(ARG_INDEX);

        // Index 2 holds the option key looked up in table 12.
        optionName = ((StringValue) inst.values.get(OPTION_2)).value;
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new SaveUserOptionToStringInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        String s = appConfig.properties[12].getProperty(optionName);

        // 598 reports a missing option in both modes, without setting errorCode, so a later
        // execute looks again.
        if (s == null)
            return 598;

        // For example flags 1 returns 0 when the option exists and writes nothing.
        if ((flags & 1) == 0)
            resolvedTarget.setValue(s);

        return OPTION_0;
    }

    @Override
    public String getDescription()
    {
        return "InstSaveUserOptionToStringParameter";
    }
}
