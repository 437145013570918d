/*
 * Copies the parameters marked for recording into the SummaryFile kept at scratchPad state 60. It
 * walks paramScope, stringTable and scratchPad in that order, reading property slot 0 as numeric
 * parameters and then slot 2 as string parameters. Numeric entries are added when their flags have
 * bit value 1, and string entries when they have bit value 2. Every entry is added with paramScope
 * as its scope argument, whichever scope it came from, and isComplete always reports false.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.reporting.SummaryFile;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Enumeration;

public class LogRecordedParameters extends BaseFunction  implements EcuTask {

    public LogRecordedParameters() {
    }

    public LogRecordedParameters(int module, int task, EcuDataHandler data, ScratchPad paramScope, ArrayList<Object> parameters) {
        super(module, task, data, paramScope, parameters);
    }

    @Override
    public int execute(int module, int task, EcuDataHandler data, ScratchPad paramScope, ArrayList<Object> parameters) {
        SummaryFile summaryFile = (SummaryFile)scratchPad.getState(60);

        // Without a summary file no scope is read and the run returns 1.
        if (summaryFile == null)
            return 1;

        // numeric parameters flagged for recording
        if(paramScope.getPropertyValues(0) != null) {
            // Slot 0 is fetched once for the null test and again to iterate; each element is cast
            // to ParameterValue, so slot 0 must hold only those.
            Enumeration propertyValues = paramScope.getPropertyValues(0);

            while(propertyValues.hasMoreElements()) {
                ParameterValue param = (ParameterValue) propertyValues.nextElement();

                // Tests only the lowest flag bit: flags 1 or 3 are recorded, and flags 0 or 2 are
                // not.
                if((param.flags & 1) > 0)
                    summaryFile.addNumericParam(param.name, param.getValue(), paramScope);
            }
        }

        // The same pass over stringTable; its entries are still added under paramScope.
        if(stringTable.getPropertyValues(0) != null) {
            Enumeration propertyValues = stringTable.getPropertyValues(0);

            while(propertyValues.hasMoreElements()) {
                ParameterValue param = (ParameterValue) propertyValues.nextElement();

                if((param.flags & 1) > 0)
                    summaryFile.addNumericParam(param.name, param.getValue(), paramScope);
            }
        }

        // The same pass over scratchPad, also added under paramScope.
        if(scratchPad.getPropertyValues(0) != null) {
            Enumeration propertyValues = scratchPad.getPropertyValues(0);

            while(propertyValues.hasMoreElements()) {
                ParameterValue param = (ParameterValue) propertyValues.nextElement();

                if((param.flags & 1) > 0)
                    summaryFile.addNumericParam(param.name, param.getValue(), paramScope);
            }
        }

        // string parameters flagged for recording
        if(paramScope.getPropertyValues(2) != null) {
            // Slot 2 elements are cast to StringParameter and recorded with their current text.
            Enumeration propertyValues = paramScope.getPropertyValues(2);

            while(propertyValues.hasMoreElements()) {
                StringParameter param = (StringParameter) propertyValues.nextElement();

                // Tests bit value 2: flags 2 or 3 are recorded, and flags 1 is not.
                if((param.flags & 2) > 0)
                    summaryFile.addStringParam(param.name, param.getCurrentValue(), paramScope);
            }
        }

        if(stringTable.getPropertyValues(2) != null) {
            Enumeration propertyValues = stringTable.getPropertyValues(2);

            while(propertyValues.hasMoreElements()) {
                StringParameter param = (StringParameter) propertyValues.nextElement();

                if((param.flags & 2) > 0)
                    summaryFile.addStringParam(param.name, param.getCurrentValue(), paramScope);
            }
        }

        if(scratchPad.getPropertyValues(2) != null) {
            Enumeration propertyValues = scratchPad.getPropertyValues(2);

            while(propertyValues.hasMoreElements()) {
                StringParameter param = (StringParameter) propertyValues.nextElement();

                if((param.flags & 2) > 0)
                    summaryFile.addStringParam(param.name, param.getCurrentValue(), paramScope);
            }
        }

        // Returns 0 once the file exists, even when no parameter was flagged.
        return 0;
    }

    @Override
    public EcuTask create(int module, int task, EcuDataHandler data, ScratchPad paramScope, ArrayList<Object> parameters) {
        return new LogRecordedParameters(module, task, data, paramScope, parameters);
    }

    /**
     * Always false, whatever execute returned.
     */
    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "LogRecordedParameters";
    }
}
