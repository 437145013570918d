/*
 * Parses the text of a string parameter as an integer and stores it in a numeric parameter. Record
 * value 0 selects the base: 1 means hexadecimal and any other number means decimal. Value 1 names
 * the string parameter and value 2 the numeric one. Both are searched in paramScope, stringTable
 * and scratchPad.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SaveStringToParam extends BaseFunction implements EcuTask {

    public SaveStringToParam() {
    }

    public SaveStringToParam(int module, int task, EcuDataHandler data, ScratchPad paramScope, ArrayList<Object> parameters) {
        super(module, task, data, paramScope, parameters);
    }

    @Override
    public int execute(int module, int task, EcuDataHandler data, ScratchPad paramScope, ArrayList<Object> parameters) {
        int type = ((IntValue)((ValueSet)data).values.get(0)).value;
        String stringName = ((StringValue)((ValueSet)data).values.get(1)).value;
        String paramName = ((StringValue)((ValueSet)data).values.get(2)).value;

        // The numeric parameter is looked up first, so when both are missing only its name is
        // logged; a miss of either returns STATUS_TWO (2).
        ParameterValue pv = ParameterValue.find(paramName, paramScope, stringTable, scratchPad);

        if (pv == null) {
            logger.log(module, task, "Cannot find parameter: " + paramName);
            return STATUS_TWO;
        }

        StringParameter sp = StringParameter.findString(stringName, paramScope, stringTable, scratchPad);

        if (sp == null) {
            logger.log(module, task, "Cannot find string parameter: " + stringName);
            return STATUS_TWO;
        }

        // TYPE_ONE reads "1F" as 31 and "ff" as 255; a "0x" prefix is not accepted and returns
        // STATUS_ONE.
        if (type == TYPE_ONE) {
            int value = 0;

            try {
                value = Integer.parseInt(sp.getCurrentValue(), 16); // base 16
            }
            catch (Exception e) {
                logger.log(module, task, "Error parsing string value as hex number: " + sp.getCurrentValue());
                return STATUS_ONE;
            }

            pv.setValue(value);
        } else {
            int value = 0;

            try {
                // Decimal accepts an optional sign, so "-42" stores -42. Empty, null or
                // out-of-range text is caught, leaves the parameter unchanged and returns
                // STATUS_ONE (1).
                value = Integer.parseInt(sp.getCurrentValue()); // base 10
            }
            catch (Exception e) {
                logger.log(module, task, "Error parsing string value as decimal number: " + sp.getCurrentValue());
                return STATUS_ONE;
            }

            pv.setValue(value);
        }

        return STATUS_OK;
    }

    @Override
    public EcuTask create(int module, int task, EcuDataHandler data, ScratchPad paramScope, ArrayList<Object> parameters) {
        return new SaveStringToParam(module, task, data, paramScope, parameters);
    }

    @Override
    public String getDescription() {
        return "SaveStringToParam";
    }

    private static final int STATUS_OK       = 0;
    private static final int STATUS_ONE      = 1;
    private static final int STATUS_TWO      = 2;
    private static final int TYPE_ONE        = 1;
}
