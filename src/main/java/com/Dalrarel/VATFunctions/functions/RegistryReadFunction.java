/*
 * Reads one registry value and stores it as text in a named string parameter. The script arguments
 * give the value type, two name strings for the registry call and the parameter name. The read
 * goes through a BinaryFileWriter taken from scratchpad state 53, or a new one built when that
 * slot is empty. It returns 0 on success, 1 when the registry read fails and 2 when the parameter
 * cannot be found.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Read a single registry item into a string parameter.
 */
public class RegistryReadFunction extends BaseFunction implements EcuTask
{
    private static final int INDEX_TYPE = 0; // 0 - string, 1 - int
    private static final int INDEX_HIVE = 1;
    private static final int INDEX_KEY = 2;
    private static final int INDEX_VALUE_NAME = 3;
    private static final int TYPE_STRING = 0;
    private static final int TYPE_INT = 1;

    public RegistryReadFunction()
    {
    }

    public RegistryReadFunction(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(theMachine, executionSpot, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public int execute(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // All four arguments are read on every call, so their positions and value classes must
        // match the INDEX constants.
        final int valueType = ((IntValue) ((ValueSet) dataInput).values.get(INDEX_TYPE)).value;
        final String hiveName = ((StringValue) ((ValueSet) dataInput).values.get(INDEX_HIVE)).value;
        final String keyName = ((StringValue) ((ValueSet) dataInput).values.get(INDEX_KEY)).value;
        final String paramName = ((StringValue) ((ValueSet) dataInput).values.get(INDEX_VALUE_NAME)).value;
        // The lookup gets both the call's scratchpad and the inherited stringTable and scratchPad
        // fields. The parameter must already exist, because this method never creates one.
        final StringParameter param = StringParameter.findString(paramName, scratchpad, stringTable, scratchPad);

        if (param == null)
        {
            logger.logError(theMachine, executionSpot, "cannot find string parameter " + paramName);
            return 2;
        }

        BinaryFileWriter binarywriter = (BinaryFileWriter) scratchPad.getState(53);

        if (binarywriter == null)
        {
            // This method does not store the new writer back in state 53.
            binarywriter = new BinaryFileWriter(scratchPad);
        }


        // Binary file writer is setup, now have it read this value.
        if (valueType == TYPE_STRING)
        {
            // A one-element array serves as the out-parameter. A non-zero return from the reader
            // leaves the parameter unchanged.
            String[] valueString = new String[1];

            if (binarywriter.getRegKeyString(2, hiveName, keyName, valueString) != 0)
            {
                logger.logError(theMachine, executionSpot, "Error reading reg setting: " + keyName);
                return 1;
            }
            param.setValue(valueString[0]);
        } else if (valueType == TYPE_INT)
        {
            int[] valueInt = new int[1];

            if (binarywriter.getRegKeyDword(2, hiveName, keyName, valueInt) != 0)
            {
                logger.logError(theMachine, executionSpot, "Error reading reg setting: " + keyName);
                return 1;
            }

            // A DWORD is stored as decimal text; for example, 255 becomes "255".
            param.setValue(Integer.toString(valueInt[0]));
        }
        // A type other than 0 or 1 reads nothing and still returns 0.
        return 0;
    }

    @Override
    public EcuTask create(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return new RegistryReadFunction(theMachine, executionSpot, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public String getDescription()
    {
        return "ReadRegistry";
    }
}
