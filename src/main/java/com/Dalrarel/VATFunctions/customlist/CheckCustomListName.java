/*
 * Validates a proposed custom-list name before saving. The constructor finds the default data list
 * through the screen pad's state 5 and the shared store through scratch pad state 111. execute
 * then checks that the data list has content and that no stored list already has the name. It runs
 * the same checks as SaveCustomList, but with its own status codes and in the opposite order.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.VATFunctions.instructions.BaseStringInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.navlog.userlists.CustomListStore;

import java.util.ArrayList;

public class CheckCustomListName extends BaseStringInstruction implements EcuTask {
    private static final int MODE_ONE = 1;

    private CustomListStore store;
    private ProjectNode customList;

    public CheckCustomListName() {
    }

    public CheckCustomListName(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        loadParam(MODE_ONE);
        store = (CustomListStore) this.scratchPad.getState(111);

        // The screen pad's state 5 holds the data lists that the custom list is read from.
        SpDataList dataLists = (SpDataList) this.stringTable.getState(5);
        if (dataLists == null) {
            logger.log(group, moduleId, "InstSaveCustomList::missing init data lists");
            // A null status marks the failure and ends construction before the data lists are read.
            errorCode = 10;
            return;
        }

        customList = dataLists.findDefaultItem();
        if (customList == null) {
            logger.log(group, moduleId, "InstSaveCustomList::missing custom data list");
            // No early return is needed because this is the last step; execute sees the nonzero
            // error code and stops before touching customList.
            errorCode = 11;
        }
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        if (errorCode != 0) {
            return errorCode;
        }

        // The emptiness check comes first, so a list with no selected items returns 2 even when
        // the name is also taken. A null secondaryList counts as empty.
        if (customList.secondaryList == null ||
                customList.secondaryList.size() == 0 ||
                customList.objects.size() == 0) {
            logger.log(group, moduleId, "InstSaveCustomList::custom list is empty");
            return 2;
        }

        String name = resolvedTarget.getCurrentValue();

        if (store.findList(name) != null) {
            logger.log(group, moduleId, "InstSaveCustomList::duplicate custom list name: " + name);

            // Status 1 means the name already exists in the store; 0 means both checks passed.
            return 1;
        }

        return 0;
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new CheckCustomListName(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstCheckCustomListName";
    }
}
