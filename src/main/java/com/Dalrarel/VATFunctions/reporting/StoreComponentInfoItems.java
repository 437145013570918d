/*
 * Reads groups of four string names from the instruction's array and resolves each name to a
 * StringParameter. Their current values are added as one component-info record to the SummaryFile
 * in scratch pad slot 60, and the entry is finished afterwards. The VIN is refreshed before any
 * record is added. The method returns 1 at the first name that cannot be resolved; records added
 * before that stay, and the entry is not finished.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StoreComponentInfoItems extends BaseFunction
    implements EcuTask
{
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_IDLE = 1;
    private static final int INDEX_A = 0;
    private static final int INDEX_B = 1;
    private static final int INDEX_C = 2;
    private static final int INDEX_D = 3;

    public StoreComponentInfoItems()
    {
    }

    public StoreComponentInfoItems(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, timeout, nextInstruction, localPad, ecuLines);
    }

    @Override
    public EcuTask create(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        return new StoreComponentInfoItems(opcode, timeout, nextInstruction, localPad, ecuLines);
    }

    @Override
    public int execute(int opcode, int timeout, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        int n = 0;
        // This pad is taken from ecuLines index 0.
        ScratchPad persistentSP = (ScratchPad)ecuLines.get(0);
        SummaryFile summaryFile = (SummaryFile)this.scratchPad.getState(60);

        if (summaryFile == null) {
            summaryFile = new SummaryFile(this.scratchPad);
        }
        summaryFile.refreshVin();

        // Value 1 must be an ArrayValue of ValueSets, each with at least four StringValues; value
        // 0 is not read here.
        ArrayValue av = (ArrayValue)((ValueSet)nextInstruction).values.get(1);

        for (int i = 0; i < av.items.size(); i++) {
            ValueSet v = (ValueSet)av.items.get(i);

            String aStr, bStr, cStr, dStr;
            aStr = ((StringValue)v.values.get(0)).value;
            bStr = ((StringValue)v.values.get(1)).value;
            cStr = ((StringValue)v.values.get(2)).value;
            dStr = ((StringValue)v.values.get(3)).value;

            StringParameter aParam, bParam, cParam, dParam;

            // Each name is looked up with the local pad, the ecuLines pad and this object's own
            // pad, passed in that order.
            aParam = StringParameter.findString(aStr, localPad, persistentSP, this.scratchPad);
            bParam = StringParameter.findString(bStr, localPad, persistentSP, this.scratchPad);
            cParam = StringParameter.findString(cStr, localPad, persistentSP, this.scratchPad);
            dParam = StringParameter.findString(dStr, localPad, persistentSP, this.scratchPad);

            // Example: with three items where the second item's third name is unresolved, the
            // first item's record stays added, 1 is returned, and finishEntry is not called.
            if (aParam == null) {
                return 1;
            }
            if (bParam == null) {
                return 1;
            }
            if (cParam == null) {
                return 1;
            }
            if (dParam == null) {
                return 1;
            }
            // Current values are read at this moment, so later changes to the parameters do not
            // affect the stored record.
            summaryFile.addComponentInfo(
                aParam.getCurrentValue(),
                bParam.getCurrentValue(),
                cParam.getCurrentValue(),
                dParam.getCurrentValue(), localPad);
        }
        // An empty array adds no records but still finishes the entry and returns 0.
        summaryFile.finishEntry();

        return n;
    }

    @Override
    public String getDescription()
    {
        return "StoreComponentInfoItems";
    }
}
