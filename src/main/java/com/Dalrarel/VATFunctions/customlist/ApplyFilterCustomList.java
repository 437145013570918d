/*
 * Builds the custom-list filter from script data. execute walks an array of option records and
 * keeps each option whose named parameter currently has a value above zero. For each kept option
 * it stores the type, with its description from the option registry, in the shared
 * CustomListStore. It then stores the lowercased target text as the filter string. The store
 * (scratch pad state 111) and the registry (state 19) are fetched once in the constructor, and
 * getState empties both filter parts again.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.instructions.BaseStringInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.navlog.userlists.CustomListStore;
import com.Dalrarel.navlog.userlists.OptionEntry;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ApplyFilterCustomList extends BaseStringInstruction implements EcuTask, StatusSource {
    private static final int MODE_ONE = 1;
    private static final int FLAG_TWO = 2;

    private static final int MODE_TWO = 2;
    private static final int FLAG_ONE = 1;

    private CustomListStore store;
    private SPDecoder optionRegistry = null;

    public ApplyFilterCustomList() {
    }

    public ApplyFilterCustomList(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        loadParam(MODE_TWO);
        store = (CustomListStore) this.scratchPad.getState(111);
        optionRegistry = (SPDecoder) this.scratchPad.getState(19);
        outputSet.addCleanup(this);
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        if (errorCode != 0) {
            return errorCode;
        }

        // The entries are cleared first so every run rebuilds them. If a lookup fails partway, the
        // list keeps only the options added before that record, and store.filter keeps its
        // previous value because it is set only at the end.
        store.filterEntries.clear();

        ValueSet data = (ValueSet) dataHandler;
        // Element 1 of the data set is the array of option records; in each record, element 1 is
        // the option type and element 2 the parameter name.
        ArrayValue list = (ArrayValue) data.values.get(1);
        for (int i = 0; i < list.items.size(); i++) {
            ValueSet entry = (ValueSet) list.items.get(i);

            String param = ((StringValue) entry.values.get(2)).value;

            ParameterValue paramValue = ParameterValue.find(param, scratchPad, this.stringTable, this.scratchPad);

            if (paramValue == null) {
                logger.log(group, moduleId, "InstApplyFilterCustomList::Parameter is not found: " + param);
                // A missing parameter ends the run with status 1, so later records are not
                // examined.
                return FLAG_ONE;
            }

            // only options whose parameter is set are added to the filter
            if (paramValue.getValue() > 0) {
                String type = ((StringValue) entry.values.get(1)).value;
                String description = optionRegistry.getValue(type);
                if (description == null) {
                    logger.log(group, moduleId, "InstApplyFilterCustomList::missing option type value: " + type);
                    // Status 2 reports an option type that has no description in the registry.
                    return MODE_TWO;
                }

                store.filterEntries.add(new OptionEntry(type, description));
            }
        }

        // The filter is normalised, so a target of "  Fuel Trim " is stored as "fuel trim".
        store.filter = resolvedTarget.getCurrentValue().trim().toLowerCase();

        return 0;
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new ApplyFilterCustomList(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstApplyFilterCustomList";
    }

    @Override
    public int getState() {
        // Resets both filter parts, leaving the store unfiltered, and returns 0 on every call.
        store.filterEntries.clear();
        store.filter = "";

        return 0;
    }
}
