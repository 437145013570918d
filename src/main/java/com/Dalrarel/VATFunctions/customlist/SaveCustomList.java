/*
 * Saves the current selection of the default data list as a named custom list. execute checks the
 * name and content, then copies the selected item names as tags and every object key as a flag. It
 * also copies each option with data present from the option registry, adds the result to the
 * shared CustomListStore, and writes it to a file. The store and registry come from scratch pad
 * states 111 and 19. Status codes run from 1 to 5, with 0 for success.
 */
package com.Dalrarel.VATFunctions.customlist;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.instructions.BaseStringInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.navlog.userlists.CustomListFile;
import com.Dalrarel.navlog.userlists.CustomListStore;
import com.Dalrarel.navlog.userlists.OptionEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

public class SaveCustomList extends BaseStringInstruction implements EcuTask {
    private static final int MODE_ONE = 1;

    private CustomListStore store;
    private ProjectNode list;
    /**
     * In this pattern hh is the hour on a 12-hour clock and S the milliseconds, so the time stamp
     * changes with each millisecond.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss_S");
    private SPDecoder optionRegistry = null;

    public SaveCustomList() {
    }

    public SaveCustomList(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        super(group, moduleId, dataHandler, scratchPad, args);
        loadParam(MODE_ONE);
        store = (CustomListStore) this.scratchPad.getState(111);

        SpDataList dataLists = (SpDataList) this.stringTable.getState(5);
        if (dataLists == null) {
            logger.log(group, moduleId, "InstSaveCustomList::missing init data lists");
            errorCode = 1;
            return;
        }

        list = dataLists.findDefaultItem();
        if (list == null) {
            logger.log(group, moduleId, "InstSaveCustomList::missing custom data list");
            errorCode = 2;
        }

        // The registry may be absent; execute then saves the list without option entries.
        optionRegistry = (SPDecoder) this.scratchPad.getState(19);
    }

    @Override
    public int execute(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        if (errorCode != 0) {
            return errorCode;
        }

        String name = resolvedTarget.getCurrentValue();

        // The duplicate check comes before the emptiness check here, the reverse of
        // CheckCustomListName, so a taken name returns 3 even for an empty list.
        if (store.findList(name) != null) {
            logger.log(group, moduleId, "InstSaveCustomList::duplicate custom list name: " + name);
            return 3;
        }

        if (list.secondaryList == null ||
                list.secondaryList.size() == 0 ||
                list.objects.size() == 0) {
            logger.log(group, moduleId, "InstSaveCustomList::custom list is empty");
            return 4;
        }

        // the file name is built from the current time stamp
        CustomListFile file = new CustomListFile(name, dateFormat.format(new Date()) + ".ser");
        for (int i = 0; i < list.secondaryList.size(); i++) {
            file.tags.add(list.secondaryList.get(i).name);
        }

        for (int i = 0; i < list.objects.size(); i++) {
            file.flags.add(list.objects.get(i).pidName);
        }

        if (optionRegistry != null) {
            Enumeration entries = optionRegistry.getEntries();

            while (entries.hasMoreElements()) {
                OptionNode node = (OptionNode) entries.nextElement();

                // Only options whose dataPresent is nonzero are kept; null nodes from the
                // enumeration are skipped.
                if (node != null && node.dataPresent != 0) {
                    file.entries.add(new OptionEntry(node.type, node.description));
                }
            }
        }

        // The list joins the store before the write, so after a failed write (status 5) it stays
        // listed in memory, and a second save with the same name returns 3.
        store.lists.add(file);

        if (file.save(pathNames.getDirectoryPath(47)) != 0) {
            logger.log(group, moduleId, "InstSaveCustomList::file write error with the name: " + pathNames.getDirectoryPath(47) + file.name);

            return 5;
        }

        return 0;
    }

    @Override
    public EcuTask create(int group, int moduleId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args) {
        return new SaveCustomList(group, moduleId, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription() {
        return "InstSaveCustomList";
    }
}
