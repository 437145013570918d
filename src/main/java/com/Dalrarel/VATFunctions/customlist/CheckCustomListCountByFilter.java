/*
 * Checks whether any custom list in the shared CustomListStore passes the current filter, which
 * ApplyFilterCustomList fills in, and reports the answer as a status code rather than a count.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.userlists.CustomListStore;

import java.util.ArrayList;

public class CheckCustomListCountByFilter extends BaseFunction implements EcuTask {
    private CustomListStore store;

    public CheckCustomListCountByFilter() {
    }

    public CheckCustomListCountByFilter(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        store = (CustomListStore) this.scratchPad.getState(111);
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        // Status 0 means at least one list matches and 1 means none; this is the inverse of a
        // count, so two matching lists still give 0.
        return store.filterLists().size() > 0 ? 0 : 1;
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new CheckCustomListCountByFilter(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstCheckCustomListCountByFilter";
    }

    @Override
    public boolean isComplete() {
        // Returns false on every call.
        return false;
    }
}
