/*
 * Resets the default data-list selection. It finds the default project node, empties that node's
 * secondary list and the default item's objects, and marks the node modified and loaded. It then
 * clears the dirty flag on every module and finally empties the node's objects. It returns 0
 * whether or not a node was found.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ClearCustomListSelectionInstruction extends DataListBase implements EcuTask {

    public ClearCustomListSelectionInstruction() {

    }

    public ClearCustomListSelectionInstruction(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        super(index, state, data, vars, stack);
    }

    @Override
    public EcuTask create(
            int index,
            int state,
            EcuDataHandler data,
            ScratchPad vars,
            ArrayList<Object> stack) {
        return new ClearCustomListSelectionInstruction(index, state, data, vars, stack);
    }

    @Override
    public int execute(int index, int state, EcuDataHandler data, ScratchPad vars, ArrayList<Object> stack) {
        if (this.index != 0) {
            // A non-zero index stored earlier is returned before any list is touched.
            return this.index;
        }

        ProjectNode proj = dataLists.findDefaultItem();
        if (proj == null) {
            // no list selection made
            return 0;
        }

        proj.secondaryList.clear();
        dataLists.defaultItem.objects.clear();

        proj.modified = true;
        proj.loaded = true;

        // Runs over every entry of dataModule.moduleList; an empty module list simply skips the
        // loop.
        for (int i = 0; i < dataModule.moduleList.size(); i++) {
            dataModule.moduleList.get(i).dirty = false;
        }

        // Emptied as the last step, after the flags on the node and the modules have been set.
        proj.objects.clear();
        return 0;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstClearCustomListSelection";
    }
}
