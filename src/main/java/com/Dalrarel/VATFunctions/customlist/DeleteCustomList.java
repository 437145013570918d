/*
 * Deletes the custom list currently selected in the shared CustomListStore. A selection must have
 * been made before execute runs; otherwise it reports status 1 and changes nothing.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.userlists.CustomListStore;

import java.util.ArrayList;

public class DeleteCustomList extends BaseFunction implements EcuTask {
    private CustomListStore store;

    public DeleteCustomList() {
    }

    public DeleteCustomList(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        store = (CustomListStore) this.scratchPad.getState(111);
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {

        // errorCode comes from the base class and is never set here, so only a value set by the
        // base class stops the run.
        if (errorCode != 0) {
            return errorCode;
        }

        if (store.selected == null) {
            logger.log(group, moduleId, "InstLoadCustomList::custom list name to load is not set");
            // Without a selection there is nothing to remove; the log text is the same one
            // LoadCustomList uses for this case.
            return 1;
        }

        // Deletion acts on store.selected, so the caller chooses the list by setting the selection
        // before this runs.
        store.deleteSelected();

        return 0;
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new DeleteCustomList(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstDeleteCustomList";
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
