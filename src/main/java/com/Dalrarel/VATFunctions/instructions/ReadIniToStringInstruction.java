/*
 * Reads one property from the application's configuration tables and stores it as a string in the
 * target parameter. The constructor validates the table index and reads the property name; execute
 * looks the property up and writes its value, returning 0 on success or 2 when the property is
 * absent.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ReadIniToStringInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int MODE_1 = 1;
    private static final int MODE_2 = 2;
    private int propType;
    private String propName;

    public ReadIniToStringInstruction()
    {
    }

    public ReadIniToStringInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        loadParam(3);

        ValueSet inst = (ValueSet) env;

        // Index 1 selects one of the appConfig.properties tables and must lie in 0 to 20; for
        // example 21 is logged and sets errorCode 1, which execute returns before the array is
        // indexed.
        propType = ((IntValue) inst.values.get(1)).value;
        if (propType < 0 || propType >= 21)
        {
            logger.log(sourceId, lineNo, "Invalid INI prop type: " + propType);
            errorCode = 1;
        }

        // Index 2 is the property key looked up in the chosen table.
        propName = ((StringValue) inst.values.get(2)).value;
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        String s = appConfig.properties[propType].getProperty(propName);

        if (s == null)
        {
            logger.log(sourceId, lineNo, "Property has not been found. Name: " + propName + "; Prop type: " + propType);
            // errorCode is kept, so this object returns 2 from every later execute without trying
            // the lookup again.
            errorCode = 2;
            return 2;
        }
        else
        {
            resolvedTarget.setValue(s);
            return 0;
        }
    }

    @Override
    public EcuTask create(int blockId, int lineId, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new ReadIniToStringInstruction(blockId, lineId, env, scratch, task);
    }

    @Override
    public String getDescription()
    {
        return "InstReadINIToString";
    }
}
