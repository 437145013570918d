/*
 * Reports how many custom lists the shared CustomListStore (scratch pad state 111) holds, using
 * the count itself as the status returned by execute.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.userlists.CustomListStore;

import java.util.ArrayList;

public class CheckCustomListCount extends BaseFunction implements EcuTask {
    private CustomListStore store;

    public CheckCustomListCount() {
    }

    public CheckCustomListCount(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        store = (CustomListStore) this.scratchPad.getState(111);
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        // The status is the list count, so 0 means no lists are stored and three lists give 3. No
        // error code is checked before reading the store.
        return store.lists.size();
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new CheckCustomListCount(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstCheckCustomListCount";
    }

    @Override
    public boolean isComplete() {
        // Returns false on every call, whatever execute returned.
        return false;
    }
}
