/*
 * Applies the selected custom list to the working data lists. execute rebuilds the default list's
 * selected items from its full item list by tag, has the data module rewrite the list, and marks
 * each item whose key is a stored flag. Tags and flags are the names SaveCustomList writes from
 * secondaryList and objects, so a saved list reloads the same selection. The store comes from
 * scratch pad state 111 and the lists from the screen pad's state 5. Status codes run from 1 to 4,
 * with 0 for success.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ListItem;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.navlog.userlists.CustomListStore;

import java.util.ArrayList;

public class LoadCustomList extends ModuleDataBase implements EcuTask {
    private CustomListStore store;
    private ProjectNode list;
    private ProjectNode allItems;

    public LoadCustomList() {
    }

    public LoadCustomList(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        store = (CustomListStore) this.scratchPad.getState(111);

        SpDataList dataLists = (SpDataList) this.stringTable.getState(5);
        if (dataLists == null) {
            logger.log(group, moduleId, "InstLoadCustomList::missing init data lists");
            errorCode = 1;
            return;
        }

        list = dataLists.findDefaultItem();
        if (list == null) {
            logger.log(group, moduleId, "InstLoadCustomList::missing custom data list");
            errorCode = 2;
        }

        // allItems is read even when no default list was found, since only a missing dataLists
        // returns early; execute then stops on errorCode 2 first.
        allItems = dataLists.defaultItem;
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {

        if (errorCode != 0) {
            return errorCode;
        }

        if (store.selected == null) {
            logger.log(group, moduleId, "InstLoadCustomList::custom list name to load is not set");
            return 3;
        }

        if (list.secondaryList == null ||
                list.primaryList == null ||
                allItems == null) {
            logger.log(group, moduleId, "InstLoadCustomList::custom list is empty");
            return 4;
        }

        // The selection is rebuilt from scratch, so items from an earlier load never linger; their
        // order follows primaryList.
        list.secondaryList.clear();

        // keep only the items whose names are stored in the current custom list
        for (int i = 0; i < list.primaryList.size(); i++) {
            ListItem item = list.primaryList.get(i);
            if (store.selected.containsTag(item.name)) {
                list.secondaryList.add(item);
            }
        }

        // Every module's dirty mark is cleared before the rewrite, so marks left from an earlier
        // run are removed before the flags below are applied.
        for (int i = 0; i < dataModule.moduleList.size(); i++) {
            dataModule.moduleList.get(i).dirty = false;
        }

        dataModule.rewriteList(allItems, list);

        // flag the items whose keys are stored in the current custom list
        for (int i = 0; i < allItems.objects.size(); i++) {
            ConversionItem item = allItems.objects.get(i);

            if (store.selected.containsFlag(item.pidName)) {
                item.dirty = true;
            }
        }

        return 0;
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new LoadCustomList(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstLoadCustomList";
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
