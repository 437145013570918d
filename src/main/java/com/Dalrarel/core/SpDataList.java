/*
 * SpDataList builds named data lists of PIDs from script definitions. Each list is a ProjectNode
 * whose objects are ConversionItem entries resolved through the ModuleRegistry in slot 1 of the
 * string table. Lists are stored in three places: the flat items list, a name index, and an
 * ElementGroup in a GroupRegistry. Group counters remember which groups are loaded, so repeat
 * loads reuse the stored nodes. Lookups go by name or by bits of a node's id, either globally or
 * inside one group. loadDynamicItems fills a group from the SystemDataListsInstruction in slot 15
 * instead of from script data.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Pair;
import com.Dalrarel.VATFunctions.VCI.PidListBuilder;
import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.DataListComponent;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class SpDataList extends Pair
        implements Component2, DataListComponent, DataListProvider, IndexConstants, EcuDataHandler
{

    /**
     * When the inherited vehicle has vehicleInfo, the registry is the vehicle header, shared with
     * every instance that uses that vehicle.
     */
    private GroupRegistry registry;
    /**
     * Keyed by label; a later node with the same label replaces the index entry, but both nodes
     * stay in items.
     */
    private Hashtable<String, ProjectNode> itemsByName;
    private ArrayList<ProjectNode> items;
    public ArrayList<ProjectNode> selected;
    private ModuleRegistry pidSource;
    private SystemDataListsInstruction dynamicSource;
    /**
     * Reused buffer for loadDynamicItems, cleared before each fill.
     */
    private ArrayList<ProjectNode> scratchItems;
    public ProjectNode defaultItem;

    /**
     * Registers itself in slot 5 of the string table, then reads slots 1 and 15; a missing slot-1
     * registry logs an error and sets errorCode to 505.
     */
    public SpDataList(int id, int line, ScratchPad stringTable, ScratchPad pad) {
        super( id,  line,  stringTable,  pad);


        this.itemsByName = new Hashtable<String, ProjectNode>();
        this.items = new ArrayList<ProjectNode>();
        this.selected = new ArrayList<ProjectNode>();
        this.dynamicSource = null;
        this.scratchItems = new ArrayList<ProjectNode>();
        this.defaultItem = new ProjectNode();


        stringTable.addState(this, 5);
        if (vehicle.vehicleInfo != null) {
            if (vehicle.vehicleHeader == null) {
                vehicle.vehicleHeader = new GroupRegistry(pad);
            }
            this.registry = vehicle.vehicleHeader;
        }
        else {
            this.registry = new GroupRegistry(pad);
        }
        this.pidSource = (ModuleRegistry)stringTable.getState(1);
        if (this.pidSource == null) {
            logger.logError(id, line, "Missing Init Data");
            this.errorCode = 505;
        }
        this.dynamicSource = (SystemDataListsInstruction)stringTable.getState(15);
    }

    @Override
    public String getName() {
        return "SPDataList";
    }

    @Override
    public int getMode() {
        return 83;
    }

    @Override
    public void addToTree(DefaultMutableTreeNode parentNode, int objectChannel, int delay) {
    }

    /**
     * Value 0 of the set is the mode and value 1 is the array of definitions. With a null group
     * name, every definition goes through addIfMatches and no group is used.
     */
    public void loadFromData(final String groupName, final ValueSet set, final int groupId) {

        ElementGroup group = null;
        final int mode = ((IntValue)set.values.get(0)).value;
        final ArrayValue definitions = (ArrayValue)set.values.get(1);
        if (groupName != null) {
            group = this.registry.getOrCreateGroup(groupName, groupName, groupId);
            // countC above zero marks the group as loaded before. Its nodes are copied into the
            // index and the list, and only definitions not already found under this group name are
            // added.
            if (group.countC > 0) {
                group.collectParams(this.itemsByName, this.items);
                for (int i = 0; i < definitions.items.size(); ++i) {
                    final ValueSet definition = (ValueSet)definitions.items.get(i);
                    // A group name starting with '*' makes findItem search the global index
                    // instead of the group.
                    if (this.findItem(((StringValue)definition.values.get(1)).value, groupName) == null) {
                        this.addIfMatches(definition, group, mode);
                    }
                }
                return;
            }
            // The group is marked loaded before any definition is added, so it stays marked even
            // if none is stored.
            group.countC = 1;
        }
        for (int j = 0; j < definitions.items.size(); ++j) {
            this.addIfMatches((ValueSet)definitions.items.get(j), group, mode);
        }
    }

    /**
     * Counts items with bit 0x2 of itemFlags clear that are also enabled; null gives 0. For
     * example, items with flags 0 enabled, 2 enabled and 0 disabled count 1.
     */
    public static final int countEnabledPids(final ProjectNode projectNode) {
        if (projectNode == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < projectNode.objects.size(); ++i) {
            final ConversionItem conversionItem = projectNode.objects.get(i);
            if ((conversionItem.itemFlags & 0x2) == 0x0 && conversionItem.enabled) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Like countEnabledPids but ignores the enabled field.
     */
    public static final int countVisiblePids(final ProjectNode projectNode) {
        if (projectNode == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < projectNode.objects.size(); ++i) {
            if ((projectNode.objects.get(i).itemFlags & 0x2) == 0x0) {
                ++count;
            }
        }
        return count;
    }

    public void addItem(final ProjectNode projectNode) {
        this.items.add(projectNode);
    }

    /**
     * A null owner, or one starting with '*', searches the global index; otherwise the registry
     * searches that owner's group. An empty owner string throws, because charAt(0) is out of
     * range.
     */
    public ProjectNode findItem(final String name, final String owner) {
        if (owner == null || owner.charAt(0) == '*') {
            return this.itemsByName.get(name);
        }
        return this.registry.findParam(name, owner);
    }

    /**
     * Same global-or-group choice as findItem, but by id bits.
     */
    public ProjectNode findItemWithFilter(final int flags, final String groupKey) {
        if (groupKey == null || groupKey.charAt(0) == '*') {
            return this.findItemByFlag(flags);
        }
        return this.registry.findParamByFlag(flags, groupKey);
    }

    /**
     * Returns the first node in insertion order whose id shares a bit with flags.
     */
    public ProjectNode findItemByFlag(final int flags) {
        for (int i = 0; i < this.items.size(); ++i) {
            final ProjectNode projectNode = this.items.get(i);
            if ((projectNode.id & flags) > 0) {
                return projectNode;
            }
        }
        return null;
    }

    /**
     * The default node is the first one with bit 0x40000000 set in its id.
     */
    public ProjectNode findDefaultItem() {
        for (int i = 0; i < this.items.size(); ++i) {
            final ProjectNode projectNode = this.items.get(i);
            if ((projectNode.id & 0x40000000) > 0) {
                return projectNode;
            }
        }
        return null;
    }

    /**
     * Value 0 of the set is the node id, 1 the name, 2 the PID array (used when mode bit 0 is
     * clear), and 3 and 4 further strings. A node is stored only after it passes the group and
     * debug filters and at least one PID resolves.
     */
    private void addIfMatches(final ValueSet set, final ElementGroup elementGroup, final int mode) {
        final String name = ((StringValue)set.values.get(1)).value;
        // Names that the inherited vehicle queue matches for this group are skipped.
        if (elementGroup != null && vehicle.queue.hasMatch(name, elementGroup.groupKey) > 0) {
            return;
        }
        // A non-empty sDebugPIDListName property limits loading to the one definition with exactly
        // that name.
        final String property = appConfig.properties[0].getProperty("sDebugPIDListName");
        if (property != null) {
            final String trim = property.trim();
            if (trim.length() > 0 && ((StringValue)set.values.get(1)).value.compareTo(trim) != 0) {
                return;
            }
        }
        final ProjectNode projectNode = new ProjectNode(((IntValue)set.values.get(0)).value, name, ((StringValue)set.values.get(1)).index, ((StringValue)set.values.get(3)).value, ((StringValue)set.values.get(3)).index, ((StringValue)set.values.get(4)).value);
        // Mode bit 0 ignores the listed PIDs and takes every module name in the registry, with
        // owner "*"; Hashtable enumeration gives no fixed order.
        if ((mode & 0x1) > 0) {
            final PidListBuilder pidListBuilder = (PidListBuilder)this.first.getState(24);
            final Enumeration keys = this.pidSource.modulesByName.keys();
            while (keys.hasMoreElements()) {
                final String moduleName = (String)keys.nextElement();
                final String owner = "*";
                // Without a PidListBuilder in slot 24, each module resolves to one item. Hidden
                // lookup is tried first when id bit 0 is set, and any miss logs a warning and
                // drops the whole node unstored.
                if (pidListBuilder == null) {
                    ConversionItem conversionItem = null;
                    if ((projectNode.id & 0x1) > 0) {
                        conversionItem = this.pidSource.findHiddenModule(moduleName, owner);
                    }
                    if (conversionItem == null) {
                        conversionItem = this.pidSource.lookupModule(moduleName, owner);
                    }
                    if (conversionItem == null) {
                        logger.logWarning(this.posX, this.posY, "CAN NOT FIND PID: " + moduleName + " (may be as result of option mods operation)");
                        return;
                    }
                    projectNode.objects.add(conversionItem);
                }
                else {
                    // With a builder present, every match for the module name is appended; only an
                    // empty result drops the node.
                    Object found = null;
                    ConversionItem conversionItem2 = null;
                    if ((projectNode.id & 0x1) > 0) {
                        conversionItem2 = this.pidSource.findHiddenModule(moduleName, owner);
                    }
                    if (conversionItem2 == null) {
                        final ArrayList all = this.pidSource.findAllModules(moduleName, owner);
                        if (all.isEmpty()) {
                            logger.logWarning(this.posX, this.posY, "CAN NOT FIND PID: " + moduleName + " (may be as result of option mods operation)");
                            return;
                        }
                        for (int i = 0; i < all.size(); ++i) {
                            ((ArrayList)projectNode.objects).add(all.get(i));
                        }
                    }
                    else {
                        projectNode.objects.add(conversionItem2);
                    }
                }
            }
            // A node that resolved no PIDs is never stored.
            if (projectNode.objects.size() == 0) {
                return;
            }
        }
        else {
            final ArrayValue arrayValue = (ArrayValue)set.values.get(2);
            for (int j = 0; j < arrayValue.items.size(); ++j) {
                this.addPid((ValueSet)arrayValue.items.get(j), projectNode);
            }
            if (projectNode.objects.size() == 0) {
                return;
            }
        }
        if (elementGroup != null) {
            elementGroup.addParam(projectNode);
        }
        this.itemsByName.put(projectNode.label, projectNode);
        this.items.add(projectNode);
    }

    /**
     * Value 1 is the PID name and value 2 its owner. A miss logs a warning and skips only this
     * PID, unlike the mode-bit path, which drops the whole node.
     */
    private void addPid(final ValueSet set, final ProjectNode projectNode) {
        final String pidName = ((StringValue)set.values.get(1)).value;
        final String owner = ((StringValue)set.values.get(2)).value;
        ConversionItem conversionItem = null;
        if ((projectNode.id & 0x1) > 0) {
            conversionItem = this.pidSource.findHiddenModule(pidName, owner);
        }
        if (conversionItem == null) {
            conversionItem = this.pidSource.lookupModule(pidName, owner);
        }
        if (conversionItem == null) {
            logger.logWarning(this.posX, this.posY, "CAN NOT FIND PID: " + pidName + " (may be as result of option mods operation)");
            return;
        }
        projectNode.objects.add(conversionItem);
    }

    /**
     * Returns null rather than an empty list when no node matches.
     */
    public ArrayList<ProjectNode> findItemsByFlag(final int flags) {
        ArrayList<ProjectNode> list = null;
        for (int i = 0; i < this.items.size(); ++i) {
            final ProjectNode projectNode = this.items.get(i);
            if ((projectNode.id & flags) > 0) {
                if (list == null) {
                    list = new ArrayList<ProjectNode>();
                }
                list.add(projectNode);
            }
        }
        return list;
    }

    /**
     * Uses group id -1. countD above zero means the group was filled before, so its sub-parameters
     * are collected back instead of repopulating.
     */
    public int loadDynamicItems(final String groupName) {
        ElementGroup group = this.registry.getOrCreateGroup(groupName, groupName, -1);
        if (group.countD > 0) {
            return group.collectSubParams(this.itemsByName, this.items);
        }
        group.countD = 1;
        // With no dynamic source, 0 is returned while countD stays 1, so later calls take the
        // collect path.
        if (this.dynamicSource == null) {
            return 0;
        }
        this.scratchItems.clear();
        this.dynamicSource.populate(groupName, this.scratchItems, this.pidSource.moduleList);
        for (int i = 0; i < this.scratchItems.size(); ++i) {
            final ProjectNode projectNode = this.scratchItems.get(i);
            group.addParam(projectNode);
            this.itemsByName.put(projectNode.label, projectNode);
            this.items.add(projectNode);
        }
        // An empty fill resets countD so that a later call tries populating again.
        if (this.scratchItems.size() == 0) {
            group.countD = 0;
        }
        return this.scratchItems.size();
    }
}
