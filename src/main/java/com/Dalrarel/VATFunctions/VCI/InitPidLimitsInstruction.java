/*
 * Parses a list of PID limit entries into PidLimit objects, and one instance per scratch pad is
 * shared through state 22. create returns the instance already in state 22 when there is one, so
 * only the first construction parses data. findInstance lets other code reach the parsed
 * pidLimits. execute does no work and only returns the error code left by parsing.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.module.PidLimit;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitPidLimitsInstruction extends BaseFunction
        implements EcuDataHandler, EcuTask {

    /**
     * Indices into each entry value set: item 1 holds the PID list, and items 2 and 3 hold the two
     * booleans passed to PidLimit.
     */
    private static final int ITEM_PID = 1;
    private static final int ITEM_SIZE = 2;
    private static final int ITEM_FLAGS = 3;
    public ArrayList<PidLimit> pidLimits = new ArrayList<PidLimit>();

    public InitPidLimitsInstruction() {
    }

    public InitPidLimitsInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
        // The instance is registered before parsing, so it is stored even when an entry is
        // rejected with 503.
        pad.addState(this, 22);

        ArrayValue list = (ArrayValue) data;
        ValueSet entry;
        ArrayValue pidList;
        ValueSet pidEntry;
        String description;
        for (int i = 0; i < list.items.size(); i++) {
            entry = (ValueSet) (list.items.get(i));
            pidList = ((ArrayValue) (entry.values.get(ITEM_PID)));
            // An entry with an empty PID list is logged and skipped. Parsing continues, and
            // execute then returns 503.
            if (pidList.items.size() == 0) {
                errorCode = 503;
                logger.log(groupId, instructionId, "InstInitPIDLimits::PID is not defined for item number: " + String.valueOf(i));
            } else {
                pidEntry = (ValueSet) (pidList.items.get(0));
                description = ((StringValue) (pidEntry.values.get(1))).value;
                // Only the first PID is used. When it has a fourth item, that string replaces the
                // item 1 name as the description; for example, values [x, "RPM", "u", "Engine
                // speed"] give the description "Engine speed".
                if (3 < pidEntry.values.size()) {
                    description = ((StringValue) (pidEntry.values.get(3))).value;
                }

                pidLimits.add(new PidLimit(
                        ((StringValue) (pidEntry.values.get(1))).value,
                        ((StringValue) (pidEntry.values.get(2))).value,
                        ((BoolValue) (entry.values.get(ITEM_SIZE))).value,
                        ((BoolValue) (entry.values.get(ITEM_FLAGS))).value,
                        description));
            }
        }
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        return errorCode;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        // An existing instance is returned as is, and the new data, group and instruction ids are
        // ignored.
        InitPidLimitsInstruction handler = findInstance(pad);
        if (handler == null) {
            handler = new InitPidLimitsInstruction(groupId, instructionId, data, pad, stack);
        }

        return handler;
    }

    @Override
    public String getDescription() {
        return getName();
    }

    @Override
    public int getMode() {
        return 190;
    }

    @Override
    public String getName() {
        return "InstInitPIDLimits";
    }

    public static InitPidLimitsInstruction findInstance(ScratchPad pad) {
        return (InitPidLimitsInstruction) pad.getState(22);
    }
}
