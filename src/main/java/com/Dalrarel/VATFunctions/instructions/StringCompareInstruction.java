/*
 * Compares the target string parameter with an expected string and returns 0 if equal, 1 if the
 * target sorts after it and 2 if before. The expected string is a literal at index 1, or, with
 * flag bit 0 set, the name of a string parameter whose current value is read on each execute.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StringCompareInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int RESULT_EQUAL = 0;
    private static final int RESULT_GREATER = 1;
    private static final int RESULT_LESS = 2;
    private static final int FLAG_REFERENCE = 1;
    private String expectedValue;
    StringParameter referenceString;

    public StringCompareInstruction()
    {
        referenceString = null;
    }

    public StringCompareInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        referenceString = null;
        // Index 2 names the string parameter that is compared.
        loadParam(2);
        flags = ((IntValue) ((ValueSet) env).values.get(0)).value;
        expectedValue = ((StringValue) ((ValueSet) env).values.get(1)).value;

        if ((flags & 1) > 0)
        {
            // Resolved once; a missing parameter records error 520, which every execute then
            // returns.
            referenceString = StringParameter.findString(expectedValue, scratch, stringTable, scratchPad);
            if (referenceString == null)
            {
                logger.log(sourceId, lineNo, (new StringBuilder()).append("Could NOT FOUND String Parameter: ").append(expectedValue).toString());
                errorCode = 520;
            }
        }
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new StringCompareInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        if ((flags & FLAG_REFERENCE) > 0)
            expectedValue = referenceString.getCurrentValue();

        // String.compareTo is case-sensitive and lexicographic: "ABC" against "ABD" is negative,
        // giving 2, and "B" against "ABC" is positive, giving 1.
        int diff = resolvedTarget.getCurrentValue().compareTo(expectedValue);

        if (diff > 0)
            return RESULT_GREATER;
        else if (diff < 0)
            return RESULT_LESS;
        else
            return RESULT_EQUAL;
    }

    @Override
    public String getDescription()
    {
        return "InstStringCompare";
    }
}
