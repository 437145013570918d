/*
 * Holds the system data lists: ECU groups built from instruction data, shared through state 15 and
 * queried by ECU and group name. Construction reads a speed mode into globalSettings.mode and
 * wraps each group value set in an EcuGroupInfo, and addEntry can add more groups later. The list
 * getters return empty lists when nothing matches. populate and populateNames hand their
 * destination lists to every group in order.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ListItem;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Collections;

public class SystemDataListsInstruction extends BaseFunction
        implements DataListProvider, EcuDataHandler, EcuTask {
    /**
     * The raw mode from item 0 of the data. Values 1 and 2 are copied to globalSettings.mode, and
     * any other value sets it to 0.
     */
    private int speedMode = 0;

    private static final int STATE_INIT = 0;
    private static final int STATE_READY = 1;
    private ArrayList<EcuGroupInfo> entries = new ArrayList<EcuGroupInfo>();

    public SystemDataListsInstruction() {
    }

    public SystemDataListsInstruction(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
        // Stored in state 15 of the screen's pad, where create and the data lists look for it.
        stringTable.addState(this, 15);
        loadEntries();
    }

    private void loadEntries() {
        // Without data, the group list stays empty and globalSettings.mode is left unchanged.
        if (args == null) {
            return;
        }

        speedMode = ((IntValue) (((ValueSet) args).values.get(0))).value;
        if (speedMode == 2) {
            globalSettings.mode = 2;
        } else if (speedMode == 1) {
            globalSettings.mode = 1;
        } else {
            globalSettings.mode = 0;
        }

        ArrayValue list = (ArrayValue) ((ValueSet) args).values.get(1);
        ValueSet group;
        for (int i = 0; i < list.items.size(); i++) {
            group = (ValueSet) (list.items.get(i));
            entries.add(new EcuGroupInfo(group, this));
        }
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        return errorCode;
    }

    /**
     * Matches on the group name only, while lookupEntry matches on the ECU name.
     */
    private EcuGroupInfo findEntry(String name) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).name.compareTo(name) == 0) {
                return entries.get(i);
            }
        }

        return null;
    }

    /**
     * The entry string is looked up as a group name, and an empty EcuGroupInfo is created the
     * first time it is seen. Later calls with the same entry add ECUs to that group.
     */
    public void addEntry(String entry, String groupName, int idValue, String name) {
        EcuGroupInfo ecuInfo = findEntry(entry);
        if (ecuInfo == null) {
            ecuInfo = new EcuGroupInfo(entry);
            entries.add(ecuInfo);
        }

        ecuInfo.addEcu(groupName, idValue, name);
    }

    public boolean hasEntry(String ecuName, String groupName) {
        return lookupEntry(ecuName, groupName) != null;
    }

    private EcuGroupInfo lookupEntry(String ecuName, String groupName) {

        for (int i = 0; i < entries.size(); i++) {
            // A null groupName returns the first entry whose ECU name matches; otherwise both
            // names must match. When several entries match, the earliest one wins.
            if (groupName == null) {
                if (entries.get(i).ecuName.compareTo(ecuName) == 0) {
                    return entries.get(i);
                }
            } else {
                if (entries.get(i).ecuName.compareTo(ecuName) == 0
                        && entries.get(i).name.compareTo(groupName) == 0) {

                    return entries.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Unlike the list getters, this returns null when no group matches.
     */
    public ArrayValue getItems(String ecuName, String groupName) {
        EcuGroupInfo entry = lookupEntry(ecuName, groupName);
        if (entry != null) {
            return entry.groupParams;
        }

        return null;
    }

    public ArrayList<String> getKeys(String ecuName, String groupName) {
        // An empty list, not null, is returned when no group matches.
        ArrayList<String> list = new ArrayList<String>();

        EcuGroupInfo entry = lookupEntry(ecuName, groupName);
        if (entry != null) {
            entry.collectEcuNames(list);
        }

        return list;
    }

    public ArrayList<String> getSortedKeys(String ecuName, String groupName) {
        ArrayList<String> list = new ArrayList<String>();

        EcuGroupInfo entry = lookupEntry(ecuName, groupName);
        if (entry != null) {
            entry.collectOptionalNames(list);
        }
        // Sorting uses natural String order, so upper-case names come before lower-case ones.
        Collections.sort(list);

        return list;
    }

    public ArrayList<String> collectValues(String ecuName, String groupName, ArrayList<String> entries) {
        ArrayList<String> list = new ArrayList<String>();

        EcuGroupInfo entry = lookupEntry(ecuName, groupName);
        if (entry != null) {
            entry.collectMatchingNames(list, entries);
        }

        return list;
    }

    public ArrayList<String> getNames(String ecuName, String groupName) {
        ArrayList<String> list = new ArrayList<String>();

        EcuGroupInfo entry = lookupEntry(ecuName, groupName);
        if (entry != null) {
            entry.collectAllNames(list);
        }
        Collections.sort(list);

        return list;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        // The lookup uses the pad at stack position 0, not the pad argument. A handler that is
        // found is reused without reloading, so data passed to later creates is ignored.
        scratchPad = (ScratchPad) (stack.get(0));

        SystemDataListsInstruction handler = (SystemDataListsInstruction) (scratchPad.getState(15));
        if (handler == null) {
            handler = new SystemDataListsInstruction(groupId, instructionId, data, pad, stack);
        }

        return handler;
    }

    @Override
    public String getDescription() {
        return getName();
    }

    @Override
    public int getMode() {
        return 124;
    }

    @Override
    public String getName() {
        return "InstInitSystemDataLists";
    }

    /**
     * Every group adds to the same nodes and items lists, in group list order.
     */
    public void populate(String moduleName, ArrayList<ProjectNode> nodes, ArrayList<ConversionItem> items) {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).buildGroups(moduleName, nodes, items);
        }
    }

    /**
     * Each group decides from the selection whether its items are added to the destinations.
     */
    public void populateNames(ArrayList<ListItem> destinations, ArrayList<String> selection) {
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).addItemsIfGroupListed(destinations, selection);
        }
    }
}
