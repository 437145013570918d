/*
 * Looks up a configuration setting by the name given as the second script argument and reports
 * whether it is on. It returns 0 when the setting's value is above zero, 1 when the value is zero
 * or below, and 2 when no setting has that name. create builds a new instance on every call.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ConfigEnabledCheck extends BaseFunction implements EcuTask
{
    private static final int CODE_ZERO = 0;
    private static final int CODE_ONE = 1;

    private static final int INDEX_ZERO = 0;
    private static final int INDEX_ONE = 1;
    private static final int INDEX_TWO = 2;

    public ConfigEnabledCheck()
    {
    }

    public ConfigEnabledCheck(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(machNum, opcodeLocation, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public int execute(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // Only argument 1 is read, and it must be a StringValue inside a ValueSet.
        final String name = ((StringValue)((ValueSet)dataInput).values.get(INDEX_ONE)).value;
        final int configNum = globalSettings.indexOfConfigName(name);

        // Any negative index means the name was not found.
        if( configNum < 0 )
        {
            return 2;
        }

        // Only a strictly positive value counts as enabled. For example, a value of 3 gives 0,
        // while 0 or -1 gives 1.
        if( globalSettings.getConfigValue(configNum) > 0 )
        {
            return CODE_ZERO;
        }

        return CODE_ONE;
    }

    @Override
    public EcuTask create(int stateRate, int stepRate, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return new ConfigEnabledCheck(stateRate, stepRate, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public String getDescription()
    {
        return "IsConfigEnabled";
    }

}
