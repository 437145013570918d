/*
 * Fills each named module's parent settings with its ECU response IDs and registers every group
 * and ID pair. The data is an array of module value sets. Each holds a module name at item 1 and,
 * at item 2, a list of groups. Each group has a group number at item 1 and, at item 2, entries
 * whose item 1 is an ID. applyModule, collectIds and registerIds walk these three levels in that
 * order.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitModulesResponseIdsInstruction extends VciModuleInstruction implements EcuTask {

    private static final int ROLE_READ = 1;
    private static final int ROLE_WRITE = 2;
    private static final int TYPE_ID = 1;
    private static final int TYPE_NAME = 2;
    private static final int TYPE_NONE = 1;
    /**
     * The handler argument cast once to an array at construction. Data of any other type fails the
     * cast there.
     */
    private ArrayValue data;

    public InitModulesResponseIdsInstruction() {
    }

    public InitModulesResponseIdsInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
        this.data = (ArrayValue) data;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new InitModulesResponseIdsInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        if (errorCode != 0) {
            return errorCode;
        }

        for (int i = 0; i < this.data.items.size(); i++) {
            applyModule((ValueSet) (this.data.items.get(i)));
        }

        return 0;
    }

    private void applyModule(ValueSet dataSet) {
        moduleName = ((StringValue) (dataSet.values.get(1))).value; // Module
        // Modules that cannot be resolved are skipped without a message, and execute still returns
        // 0.
        if (resolveModule() == null) {
            return;
        }

        ArrayValue groupEntries = (ArrayValue) (dataSet.values.get(2));
        // A new list replaces the old one, so each run rebuilds the IDs from the current data
        // only.
        module.parent.settings.idList = new ArrayList<Integer>();
        for (int i = 0; i < groupEntries.items.size(); i++) {
            collectIds((ValueSet) (groupEntries.items.get(i)), module.parent.settings.idList);
        }
    }

    /**
     * Linear search by value that returns the stored element, or null when the value is absent.
     */
    private Integer findId(int value, ArrayList<Integer> list) {
        Integer entry;
        int i = 0;
        while (i < list.size()) {
            entry = list.get(i);
            if (entry.intValue() == value) {
                return entry;
            }
            i++;
        }

        return null;
    }

    /**
     * Keeps idList free of duplicates. For example, IDs 7, 9, 7 give [7, 9], while register is
     * still called for all three.
     */
    private void addId(int value, ArrayList<Integer> list) {
        if (findId(value, list) == null) {
            list.add(new Integer(value));
        }
    }

    private void collectIds(ValueSet dataSet, ArrayList<Integer> idList) {
        // Item 1 is the group number, and it is paired with every ID registered under this group.
        int groupId = ((IntValue) (dataSet.values.get(1))).value;
        ArrayValue groupEntries = (ArrayValue) (dataSet.values.get(2));
        for (int i = 0; i < groupEntries.items.size(); i++) {
            registerIds((ValueSet) (groupEntries.items.get(i)), groupId, idList);
        }
    }

    private void registerIds(ValueSet dataSet, int groupId, ArrayList<Integer> idList) {
        int ecuId = ((IntValue) (dataSet.values.get(1))).value;
        addId(ecuId, idList);
        module.parent.settings.register(groupId, ecuId);
    }

    @Override
    public String getDescription() {
        return "InstInitModulesResponseIDs";
    }
}
