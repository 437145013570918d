/*
 * Builds an application-data option menu into the module navigation tree from a table of option
 * nodes. execute reads the catalog and navigator from the shared scratch pad. loadNodes, or
 * loadOptions, which also remaps node ids, turns the six sections of the table into TableEntry
 * nodes keyed by id. populateAppData then matches the navigator's current selections against that
 * option tree: findOptionNode and findLevel walk the same path in step to get the option entry and
 * module level where app data starts, buildSubtree copies machine flags from matching module
 * items, and buildLevel recursively rebuilds the selected item's child level. The catalog must be
 * set before either loader runs, since both resolve string indexes through it.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.lookup.Constants;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * create hands back one cached instance per string table pad, and each execute call rebuilds the
 * app data level from the handler's table.
 */
public class InitApplicationDataMenu extends BaseFunction implements Constants, ApplicationConstants, DataListProvider,
        TraceEnabledInstruction, EcuDataHandler, EcuTask {

    public static final String MENU_NAME = "InitApplicationDataMenu";

    public final static int OPTION_STATE_0 = 0;
    public final static int OPTION_STATE_1 = 1;
    public final static int OPTION_STATE_2 = 2;
    public final static int OPTION_STATE_3 = 3;
    public final static int OPTION_STATE_4 = 4;
    public final static int OPTION_STATE_5 = 5;
    public final static int OPTION_STATE_6 = 6;

    public final static int OPTION_KIND_0 = 0;
    public final static int OPTION_KIND_1 = 1;
    public final static int OPTION_KIND_2 = 2;
    public final static int OPTION_KIND_3 = 3;

    public final static int SCOPE_0 = 0;
    public final static int SCOPE_1 = 1;
    public final static int SCOPE_2 = 2;
    public final static int SCOPE_3 = 3;

    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;

    public final static int MODE_0 = 0;
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;

    public final static int CHOICE_0 = 0;
    public final static int CHOICE_1 = 1;
    public final static int CHOICE_2 = 2;

    public final static int CHOICE_ONE = 1;
    public final static int CHOICE_TWO = 2;
    public final static int CHOICE_THREE = 3;

    public final static int FILTER_0 = 0;
    public final static int FILTER_1 = 1;
    public final static int FILTER_2 = 2;
    public final static int FILTER_3 = 3;

    public final static int ORDER_0 = 0;
    public final static int ORDER_1 = 1;
    public final static int ORDER_2 = 2;

    public final static int PHASE_0 = 0;
    public final static int PHASE_1 = 1;
    public final static int PHASE_2 = 2;

    public final static int ROLE_0 = 0;
    public final static int ROLE_1 = 1;

    public final static int TYPE_0 = 0;
    public final static int TYPE_1 = 1;
    public final static int TYPE_2 = 2;
    public final static int TYPE_3 = 3;
    public final static int TYPE_NONE2 = 0;

    /**
     * Property names matched in the table's values at index 2; each name sets a different
     * TableEntry field, and a name matching none of them is ignored.
     */
    public final static String OPTION_TYPE_KEY = "OptionType";
    public final static String USER_QUESTION_KEY = "UserQuestion";
    public final static String OPTION_DESCRIPTION_KEY = "OptionDescription";
    public final static String DEFAULT_KEY = "Default";
    public final static String FLAGS_KEY = "Flags";
    public final static String APP_DATA_KEY = "AppData";

    public final static int DEPTH_ONE = 1;
    public final static int DEPTH_TWO = 2;

    /**
     * Catalog that turns StringValue indexes into names; it is read from scratch pad state 1 and
     * both loaders need it.
     */
    Catalog dataMenu;
    /**
     * Navigator from scratch pad state 2; its createNode builds missing child levels during the
     * searches below.
     */
    ActionSelectNavigator dataNavigator = null;
    /**
     * Option tree keyed by node id; each entry lists its children only by id, so every traversal
     * looks children up here, and key 0 is taken as the root.
     */
    private Hashtable<Integer, TableEntry> optionNodes = new Hashtable<Integer, TableEntry>();
    /**
     * App data records grouped by node id, filled from the table's values at index 3.
     */
    private Hashtable<Integer, ArrayList<AppDataRecord>> optionEntries = new Hashtable<Integer, ArrayList<AppDataRecord>>();

    public InitApplicationDataMenu(int mode, int phase, EcuDataHandler handler, ScratchPad parentPad,
            ArrayList<Object> args) {
        // Passes 1 to the base class, then stores this instance in slot 16 of the string table pad
        // so that create returns it on later calls instead of building another.
        super(mode, phase, handler, parentPad, args, 1);
        this.stringTable.addState(this, 16);
    }

    /**
     * Restores from a pad, taking the catalog from state 1 the same way execute does.
     */
    public InitApplicationDataMenu(ScratchPad pad) {
        super(pad);
        dataMenu = (Catalog) pad.getState(1);
    }

    public InitApplicationDataMenu() {

    }

    /**
     * Reads the string table pad from args[0] and returns the instance cached in its slot 16. Only
     * when nothing is cached does it take the scratch pad from args[1] and construct a new task,
     * which caches itself, so args needs one entry when cached and two otherwise.
     */
    @Override
    public EcuTask create(int mode, int phase, EcuDataHandler handler, ScratchPad parentPad, ArrayList<Object> args) {
        InitApplicationDataMenu task = null;

        this.stringTable = (ScratchPad) args.get(0);

        task = (InitApplicationDataMenu) this.stringTable.getState(16);

        if (task == null) {
            scratchPad = (ScratchPad) args.get(1);
            task = new InitApplicationDataMenu(mode, phase, handler, parentPad, args);
        }

        return task;
    }

    /**
     * Returns 564 when the current item has no state machine or the catalog has no matching child
     * for it, otherwise the result of populateAppData, 0 on success and 1 on failure.
     */
    @Override
    public int execute(int mode, int phase, EcuDataHandler handler, ScratchPad parentPad, ArrayList<Object> args) {

        scratchPad = (ScratchPad) args.get(1);
        // The catalog must be set here, before loadNodes, because loadNodes resolves every
        // property name through dataMenu without reading it itself.
        dataMenu = (Catalog) scratchPad.getState(1);

        // The handler itself is the option table; its values at indexes 1 to 6 are the sections
        // loadNodes reads.
        loadNodes((ValueSet) handler);
        dataNavigator = (ActionSelectNavigator) scratchPad.getState(2);
        ActionItem nodeItem = dataNavigator.currentNode.current;
        if (nodeItem.machineCount == 0) {
            logger.log(mode, phase, "Missing test menu with state machine attached for the application data");
            return 564;
        }

        if (dataMenu.getChild(scratchPad, nodeItem.machineCount, 2) == null) {
            logger.log(mode, phase, "Missing test menu with state machine attached for the application data. Error02");
            return 564;
        }
        // Bit 0x200 is set on the current item only after both checks pass; the 564 paths leave
        // the attributes untouched.
        nodeItem.attributes |= 0x200;

        return populateAppData(scratchPad, dataNavigator.currentNode);

    }

    /**
     * Returns 0 when the level was rebuilt and 1 on each failure, logging the reason. It climbs to
     * the module level named by the root option's type, finds the app data entry and level along
     * the selected path, retrying with defaults, marks machine flags, makes sure the selected item
     * has a child level, then refills that level.
     */
    public int populateAppData(ScratchPad scratchPad, ModuleNode node) {
        TableEntry root = null;
        TableEntry target = null;
        ModuleNode match = null;
        boolean useDefault = false;
        dataMenu = (Catalog) scratchPad.getState(1);
        dataNavigator = (ActionSelectNavigator) scratchPad.getState(2);

        ModuleNode workNode = node;
        // Option 0 is taken as the root; it exists only if some link in the table's values at
        // index 1 names id 0.
        root = optionNodes.get(new Integer(OPTION_STATE_0));

        // Climbs parents until a level's name equals the root's option type; reaching a level with
        // no parent and no match fails with 1.
        while (root.optionTypeName.compareTo(workNode.name) != 0) {
            if (workNode.parent == null) {
                logger.log(id, line, "Cannot locate action select node to match option type: " + root.optionTypeName);
                return 1;
            }
            workNode = workNode.parent;
        }
        // The first search follows, at each level, the option whose description equals that
        // level's selected item.
        target = findOptionNode(workNode, root, false);
        if (target == null) {
            logger.log(id, line,
                    "Cannot locate any application data nodes for this action select path. Trying default path from root node.");
            // try to find a default path
            useDefault = true;
            // With useDefault the top level ignores description matches and follows only the entry
            // marked Default; deeper levels match by description again because the recursion
            // passes false.
            target = findOptionNode(workNode, root, useDefault);
            if (target == null) {
                logger.log(id, line,
                        "Using default root path cannot locate any application data nodes for this action select path.");
                return 1;
            }
        }
        // findLevel takes the same path as findOptionNode with the same flag, so it returns the
        // module level paired with target.
        ModuleNode low = findLevel(workNode, root, useDefault);
        if (low == null) {
            logger.log(id, line, "Cannot locate the action select app data level for this path.");
            return 1;
        }
        // Each child option subtree of target copies machine flags from module items under low
        // whose description equals its searchName.
        for (int i = 0; i < target.children.size(); i++) {
            buildSubtree(optionNodes.get(target.children.get(i)), low);
        }

        if (node.current == null) {
            logger.log(id, line,
                    "Error in InitApplicationDataMenu, SelectedItem on app data level is null, level: " + node.name);
            return 1;
        }
        // Without a child level, one is created only if the selected item carries a state machine;
        // otherwise there is no level to fill and the call fails.
        if (node.current.child == null) {
            if (node.current.machineCount > 0) {
                dataNavigator.createNode(node);
            } else {
                logger.log(id, line,
                        "Error in InitApplicationDataMenu, SelectedItem child level on app data level is null, level: "
                        + node.name + " item: " + node.current.getDescription());
                return 1;
            }
        }
        // The path is the selection on the nearest Module Data Node above, used by buildLevel to
        // flag options whose app data matches it.
        String path = levelPath(node);
        match = node.current.child;
        // Existing items are cleared so repeated runs rebuild the level rather than append to it.
        match.items.clear();
        buildLevel(target, match, path);
        return 0;

    }

    /**
     * Fills level with one item per visible child option of parent and recurses into options that
     * have children, giving each its own child level. Visibility, the path flag and modifier bits
     * are set per item, and the parent level's selection is defaulted at the end.
     */
    private void buildLevel(TableEntry parent, ModuleNode level, String path) {

        level.description = parent.userQuestion;

        level.name = parent.optionTypeName;
        level.levelName = parent.optionTypeName;

        for (int k = 0; k < parent.children.size(); k++) {
            TableEntry node = optionNodes.get(parent.children.get(k));
            // Bits 5 and 6 of flags give an access level of 0 to 3; for example flags 0x40 gives
            // (0x40 >> 5) & 3 = 2, so the option shows when globalSettings.mode is 2 or less.
            int flagLevel = ((node.flags >> 5) & 0x3);

            // The option should be shown when flagLevel is not populated, 0
            // Or when the global access level does not exceed flagLevel
            if (flagLevel <= 0 || globalSettings.mode <= flagLevel) {
                ActionItem entry = new ActionItem(0, 0);
                entry.setDescription(node.description);
                entry.setDisplayName(node.descriptionIndex);
                entry.nameIndex = node.descriptionSource;
                entry.setActive(true);
                entry.machineFlag = node.machineFlag;
                // The item receives the entry's own extraItems list object, so both refer to the
                // same list.
                entry.auxMappings = node.extraItems;
                entry.parent = level;
                entry.rawFlags = node.flags;
                entry.visibility = ((entry.rawFlags >> 5) & 0x3);

                level.items.add(entry);

                if (node.appDataItems.size() > 0) {

                    // Only the first app data record of the option is checked; its value at index
                    // 2 holds the path list compared with the module path.
                    ValueSet record = node.appDataItems.get(0);
                    ArrayValue search2 = (ArrayValue) record.values.get(2);

                    if (FileUtils.matchesPath(search2, this, path, 1)) {
                        // flagged marks an option whose record matches the current module
                        // path.
                        entry.flagged = true;
                    }
                }

                // Options with children become items with machineCount 1 and a child level named
                // and described by the option's own type and question.
                if (node.children.size() > 0) {
                    entry.machineCount = 1;
                    ModuleNode child = new ModuleNode(0);
                    child.name = node.optionTypeName;
                    child.levelName = node.optionTypeName;
                    child.levelId = node.typeSource;
                    child.description = node.userQuestion;

                    child.addModifier(8);
                    child.parent = level;
                    child.selectFirstActive();
                    entry.child = child;
                    // The recursion runs before the attribute checks below because it sets
                    // level.current to the first item when none is selected; this level already
                    // holds entry, so level.current is non-null afterwards.
                    buildLevel(node, child, path);

                    // Carry flags over from the selected item of this level
                    if ((((level.current.attributes & 2) > 0)
                            || ((level.current.attributes & 8) > 0))) {
                        child.addModifier(8);
                    }
                    if ((((level.current.attributes & 4) > 0)
                            || ((level.current.attributes & 0x10) > 0))) {
                        child.addModifier(16);
                    }

                }
            }
        }
        // Defaults the parent's selection to its first item so the carry-over below has an item to
        // read; level.parent must already be set by the caller.
        if (level.parent.current == null && level.parent.items.size() > 0) {
            level.parent.current = level.parent.items.get(0);
        }
        // Carry flags over from the selected item of the parent level
        if (level.parent.current != null) {
            if ((((level.parent.current.attributes & 2) > 0)
                    || ((level.parent.current.attributes & 8) > 0))) {
                level.addModifier(8);
            }
            if ((((level.parent.current.attributes & 4) > 0)
                    || ((level.parent.current.attributes & 0x10) > 0))) {
                level.addModifier(16);
            }
        }

    }

    /**
     * Walks up the parents to the first level named Module Data Node and returns its selected
     * item's description; returns an empty string when no such level exists or nothing is selected
     * there.
     */
    private String levelPath(ModuleNode node) {
        if (node.name.equals("Module Data Node")) {
            if (node.current == null) {
                return "";
            }
            return node.current.getDescription();
        }
        if (node.parent != null) {
            return levelPath(node.parent);
        }
        return "";
    }

    /**
     * Visits the option subtree in preorder, running markSelected for each entry against the same
     * module level; the boolean result is dropped and only the machineFlag side effect is kept.
     */
    private void buildSubtree(TableEntry parent, ModuleNode level) {

        markSelected(parent, level);

        for (int k = 0; k < parent.children.size(); k++) {
            buildSubtree(optionNodes.get(parent.children.get(k)), level);
        }
    }

    /**
     * Searches level and its child levels depth-first for an item whose description equals
     * parent.searchName and whose machineFlag is positive, copying that flag into the option and
     * returning true on the first hit. An empty searchName returns false at once. Missing child
     * levels of items with a state machine are created on the way, so this can grow the module
     * tree.
     */
    private boolean markSelected(TableEntry parent, ModuleNode level) {

        boolean b = false;
        if (parent.searchName.compareTo("") == 0) {
            return b;
        }
        for (int i = 0; i < level.items.size(); i++) {
            ActionItem node = level.items.get(i);
            if ((node.getDescription().compareTo(parent.searchName) == 0) && (node.machineFlag > 0)) {
                b = true;
                parent.machineFlag = node.machineFlag;
                return b;
            }

            node = level.items.get(i);
            if (node.child == null && node.machineCount > 0) {
                // Temporarily select the item so its child level gets created
                ActionItem save = level.current;
                level.current = node;
                dataNavigator.createNode(level);
                // Restoring the saved selection leaves the new child level as the only lasting
                // change.
                level.current = save;
            }
            if (node.child != null) {
                b = markSelected(parent, node.child);
                if (b) {
                    return b;
                }
            }
        }
        return b;
    }

    /**
     * Descends the option tree in step with the module tree: the option child whose description
     * equals the selected item's description is followed into that item's child level, and the
     * first appDataOnly entry reached is returned. If no match leads there, the last child marked
     * Default is followed instead; null means neither path reaches an appDataOnly entry.
     */
    private TableEntry findOptionNode(ModuleNode workNode, TableEntry parent, boolean useDefault) {

        // appDataOnly is tested before the null check, so an entry reached below the last module
        // level still counts as found.
        if (parent.appDataOnly) {
            return parent;
        }
        if (workNode == null) {
            return null;
        }
        TableEntry defaultNode = null;

        for (int k = 0; k < parent.children.size(); k++) {
            TableEntry entry = optionNodes.get(parent.children.get(k));
            if (entry.isDefault) {
                defaultNode = entry;
            }
            // useDefault disables this branch only for the call it is passed to.
            if (workNode.current.getDescription().compareTo(entry.description) == 0 && !useDefault) {
                // Creates the child level when the selected item has a state machine but no level
                // yet, so the recursion has a node to match against.
                if (workNode.current.child == null && workNode.current.machineCount > 0) {
                    dataNavigator.createNode(workNode);
                }

                TableEntry search = findOptionNode(workNode.current.child, entry, false);
                if (search != null) {
                    return search;
                }
            }
        }
        // The default fallback also runs when a description matched but its subtree found nothing.
        if (defaultNode != null) {
            if (workNode.current.child == null && workNode.current.machineCount > 0) {
                dataNavigator.createNode(workNode);
            }
            return findOptionNode(workNode.current.child, defaultNode, false);
        }
        return null;
    }

    /**
     * Same walk as findOptionNode, but returns the module level at which the appDataOnly entry is
     * reached instead of the entry, so both must stay in step for populateAppData to pair them
     * correctly.
     */
    private ModuleNode findLevel(ModuleNode workNode, TableEntry parent, boolean useDefault) {
        if (parent.appDataOnly) {
            return workNode;
        }
        if (workNode == null) {
            return null;
        }
        TableEntry defaultNode = null;
        for (int k = 0; k < parent.children.size(); k++) {
            TableEntry entry = optionNodes.get(parent.children.get(k));
            if (entry.isDefault) {
                defaultNode = entry;
            }

            if (workNode.current.getDescription().compareTo(entry.description) == 0 && !useDefault) {
                if (workNode.current.child == null && workNode.current.machineCount > 0) {
                    dataNavigator.createNode(workNode);
                }

                ModuleNode search = findLevel(workNode.current.child, entry, false);
                if (search != null) {
                    return search;
                }
            }
        }
        if (defaultNode != null) {
            if (workNode.current.child == null && workNode.current.machineCount > 0) {
                dataNavigator.createNode(workNode);
            }
            return findLevel(workNode.current.child, defaultNode, false);
        }
        return null;
    }

    /**
     * Rebuilds the option tree like loadNodes, but passes every table id through idMap so each id
     * gets a key not already in optionNodes when first seen. Unlike loadNodes it reads the catalog
     * from scratch pad state 1 itself. Only the first record in options is used, and an empty list
     * leaves both tables empty.
     */
    public void loadOptions(ArrayList<ValueSet> options) {
        optionNodes.clear();
        optionEntries.clear();
        dataMenu = (Catalog) scratchPad.getState(1);
        if (options.size() > 0) {
            ValueSet record = options.get(0);

            // Maps node ids from the table to the ids actually used in optionNodes
            Hashtable<Integer, Integer> idMap = new Hashtable<Integer, Integer>();
            Integer mappedId;
            // Id 0 is pinned to key 0 so the root keeps the key populateAppData looks up.
            idMap.put(new Integer(0), new Integer(0));

            // The values at index 1 are links, each giving a parent id, a depth and a child id.
            ArrayValue search = (ArrayValue) record.values.get(1);

            for (int i = 0; i < search.items.size(); i++) {
                ValueSet search2 = (ValueSet) search.items.get(i);
                int parentNode = ((IntValue) search2.values.get(1)).value;
                int depth = ((IntValue) search2.values.get(2)).value;
                int childNode = ((IntValue) search2.values.get(3)).value;

                mappedId = idMap.get(new Integer(parentNode));
                int pp = parentNode;
                int cc = childNode;
                // On the first sight of an id, probes upward from it to the first free key; for
                // example, if key 4 is taken and 5 is free, table id 4 maps to 5 and later rows
                // naming 4 resolve to 5.
                if (mappedId == null) {
                    TableEntry p = optionNodes.get(new Integer(pp));
                    while (p != null) {
                        p = optionNodes.get(++pp);
                    }
                    idMap.put(new Integer(parentNode), new Integer(pp));
                } else {
                    pp = mappedId.intValue();
                }
                mappedId = idMap.get(new Integer(childNode));
                if (mappedId == null) {
                    TableEntry c = optionNodes.get(new Integer(cc));
                    while (c != null) {
                        c = optionNodes.get(++cc);
                    }
                    idMap.put(new Integer(childNode), new Integer(cc));
                } else {
                    cc = mappedId.intValue();
                }

                TableEntry pnode = optionNodes.get(new Integer(pp));
                if (pnode == null) {
                    // A node first seen as a parent gets depth 0; a node first seen as a child
                    // keeps the depth of that row, and later rows do not change it.
                    pnode = new TableEntry(pp, 0);
                    optionNodes.put(new Integer(pp), pnode);

                }
                // A repeated link adds the child id again, so that child is visited once per copy.
                pnode.children.add(new Integer(cc));
                TableEntry cnode = optionNodes.get(new Integer(cc));
                if (cnode == null) {
                    cnode = new TableEntry(cc, depth);
                    optionNodes.put(new Integer(cc), cnode);
                }
            }
            // The values at index 2 are name and value pairs, both resolved through the catalog,
            // that set properties of a node.
            search = (ArrayValue) record.values.get(2);
            for (int i = 0; i < search.items.size(); i++) {
                ValueSet search2 = (ValueSet) search.items.get(i);
                int parentNode = ((IntValue) search2.values.get(1)).value;
                mappedId = idMap.get(new Integer(parentNode));
                // Ids in this and the later sections must be 0 or have appeared among the links,
                // since mappedId is unboxed directly.
                int p = mappedId.intValue();
                String name = dataMenu.getName(((StringValue) search2.values.get(2)).index);
                String value = dataMenu.getName(((StringValue) search2.values.get(3)).index);

                TableEntry pnode = optionNodes.get(new Integer(p));

                if (pnode != null) {

                    if (name.compareTo(InitApplicationDataMenu.USER_QUESTION_KEY) == 0) {
                        pnode.userQuestion = value;
                    } else if (name.compareTo(InitApplicationDataMenu.OPTION_DESCRIPTION_KEY) == 0) {
                        pnode.descriptionSource = ((StringValue) search2.values.get(3)).index;
                        pnode.description = value;
                        pnode.descriptionIndex = ((StringValue) search2.values.get(3)).value;
                    } else if (name.compareTo(InitApplicationDataMenu.OPTION_TYPE_KEY) == 0) {
                        pnode.typeSource = ((StringValue) search2.values.get(3)).index;
                        pnode.optionTypeName = value;
                    } else if (name.compareTo(InitApplicationDataMenu.DEFAULT_KEY) == 0) {
                        // Default is set by the presence of the property alone; its value is not
                        // read.
                        pnode.isDefault = true;
                    } else if (name.compareTo(InitApplicationDataMenu.FLAGS_KEY) == 0) {
                        try {
                            pnode.flags = Integer.parseInt(value);
                            // Bit 0x80 marks the node appDataOnly and is then stripped; for
                            // example Flags 160, which is 0xA0, gives appDataOnly and flags 0x20,
                            // whose access level is 1.
                            if ((pnode.flags & 0x80) > 0) {
                                pnode.appDataOnly = true;
                                pnode.flags = pnode.flags & (~0x80);
                            }
                        } catch (Exception e) {

                            // A non-numeric value is reported and leaves flags at its previous
                            // value, because parseInt throws before the assignment.
                            e.printStackTrace();
                        }
                    } else if (name.compareTo(InitApplicationDataMenu.APP_DATA_KEY) == 0) {
                        pnode.appDataOnly = true;
                    }
                }

            }

            // The values at index 3 are app data records per node; the raw string values are kept
            // alongside the names the catalog gives for their indexes.
            search = (ArrayValue) record.values.get(3);
            for (int i = 0; i < search.items.size(); i++) {
                ValueSet search2 = (ValueSet) search.items.get(i);
                int parentNode = ((IntValue) search2.values.get(1)).value;
                mappedId = idMap.get(new Integer(parentNode));
                int p = mappedId.intValue();
                String description = ((StringValue) search2.values.get(2)).value;
                String name = dataMenu.getName(((StringValue) search2.values.get(2)).index);
                String value = ((StringValue) search2.values.get(3)).value;
                String dependency = dataMenu.getName(((StringValue) search2.values.get(3)).index);
                ArrayList<AppDataRecord> opt = optionEntries.get(new Integer(p));
                if (opt == null) {
                    opt = new ArrayList<AppDataRecord>();
                    optionEntries.put(new Integer(p), opt);
                }
                AppDataRecord rr = new AppDataRecord(p, description, value, name, dependency);
                opt.add(rr);
            }
            // The values at index 4 are raw records kept on the node as extraValues.
            search = (ArrayValue) record.values.get(4);
            for (int i = 0; i < search.items.size(); i++) {
                ValueSet search2 = (ValueSet) search.items.get(i);
                int parentNode = ((IntValue) search2.values.get(1)).value;
                mappedId = idMap.get(new Integer(parentNode));
                int p = mappedId.intValue();
                TableEntry pnode = optionNodes.get(new Integer(p));

                if (pnode != null) {
                    pnode.extraValues.add(search2);
                }

            }
            // The values at index 5 give the search name markSelected looks for, plus the items
            // passed on to the ActionItems built for the node.
            search = (ArrayValue) record.values.get(5);
            for (int i = 0; i < search.items.size(); i++) {
                ValueSet search2 = (ValueSet) search.items.get(i);
                int parentNode = ((IntValue) search2.values.get(1)).value;
                mappedId = idMap.get(new Integer(parentNode));
                int p = mappedId.intValue();
                TableEntry pnode = optionNodes.get(new Integer(p));

                if (pnode != null) {
                    pnode.searchName = dataMenu.getName(((StringValue) search2.values.get(2)).index);
                    ArrayValue itms = (ArrayValue) search2.values.get(3);
                    for (int j = 0; j < itms.items.size(); j++) {
                        pnode.extraItems.add((ValueSet) itms.items.get(j));
                    }
                }

            }
            // The values at index 6 are app data records; buildLevel checks only the first one
            // kept per node.
            search = (ArrayValue) record.values.get(6);
            for (int i = 0; i < search.items.size(); i++) {
                ValueSet search2 = (ValueSet) search.items.get(i);
                int parentNode = ((IntValue) search2.values.get(1)).value;
                mappedId = idMap.get(new Integer(parentNode));
                int p = mappedId.intValue();
                TableEntry pnode = optionNodes.get(new Integer(p));

                if (pnode != null) {
                    pnode.appDataItems.add(search2);
                }

            }
        }
    }

    /**
     * Runs the same six-section parse as loadOptions but uses the table's ids directly as keys,
     * with no remapping and no catalog lookup, so dataMenu must already be set. Data for an id
     * that has no node from the links is dropped, except for the app data records at index 3,
     * which are stored under any id.
     */
    public void loadNodes(ValueSet table) {
        optionNodes.clear();
        optionEntries.clear();

        ArrayValue search = (ArrayValue) table.values.get(1);

        for (int i = 0; i < search.items.size(); i++) {
            ValueSet search2 = (ValueSet) search.items.get(i);
            int parentNode = ((IntValue) search2.values.get(1)).value;
            int depth = ((IntValue) search2.values.get(2)).value;
            int childNode = ((IntValue) search2.values.get(3)).value;
            // A node seen first as a parent gets depth 0; a child keeps the depth of the first row
            // that creates it.
            TableEntry pnode = optionNodes.get(new Integer(parentNode));
            if (pnode == null) {
                pnode = new TableEntry(parentNode, 0);
                optionNodes.put(new Integer(parentNode), pnode);
            }

            pnode.children.add(new Integer(childNode));
            TableEntry cnode = optionNodes.get(new Integer(childNode));
            if (cnode == null) {
                cnode = new TableEntry(childNode, depth);
                optionNodes.put(new Integer(childNode), cnode);

            }

        }

        search = (ArrayValue) table.values.get(2);
        for (int i = 0; i < search.items.size(); i++) {
            ValueSet search2 = (ValueSet) search.items.get(i);
            int parentNode = ((IntValue) search2.values.get(1)).value;

            String name = dataMenu.getName(((StringValue) search2.values.get(2)).index);
            String value = dataMenu.getName(((StringValue) search2.values.get(3)).index);

            TableEntry pnode = optionNodes.get(new Integer(parentNode));

            if (pnode != null) {
                if (name.compareTo(InitApplicationDataMenu.USER_QUESTION_KEY) == 0) {
                    pnode.userQuestion = value;
                } else if (name.compareTo(InitApplicationDataMenu.OPTION_DESCRIPTION_KEY) == 0) {
                    pnode.descriptionSource = ((StringValue) search2.values.get(3)).index;
                    pnode.description = value;
                    pnode.descriptionIndex = ((StringValue) search2.values.get(3)).value;
                } else if (name.compareTo(InitApplicationDataMenu.OPTION_TYPE_KEY) == 0) {
                    pnode.typeSource = ((StringValue) search2.values.get(3)).index;
                    pnode.optionTypeName = value;
                } else if (name.compareTo(InitApplicationDataMenu.DEFAULT_KEY) == 0) {
                    // Only the presence of Default matters, as in loadOptions.
                    pnode.isDefault = true;
                } else if (name.compareTo(InitApplicationDataMenu.FLAGS_KEY) == 0) {
                    try {
                        pnode.flags = Integer.parseInt(value);
                        if ((pnode.flags & 0x80) > 0) {
                            pnode.appDataOnly = true;
                            pnode.flags = pnode.flags & (~0x80);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (name.compareTo(InitApplicationDataMenu.APP_DATA_KEY) == 0) {
                    // AppData marks the node as where findOptionNode and findLevel stop, the same
                    // as flag bit 0x80.
                    pnode.appDataOnly = true;
                }
            }
        }

        // These records are grouped under the raw id even when no option node has that id.
        search = (ArrayValue) table.values.get(3);
        for (int i = 0; i < search.items.size(); i++) {
            ValueSet search2 = (ValueSet) search.items.get(i);
            int p = ((IntValue) search2.values.get(1)).value;
            String description = ((StringValue) search2.values.get(2)).value;
            String name = dataMenu.getName(((StringValue) search2.values.get(2)).index);
            String value = ((StringValue) search2.values.get(3)).value;
            String dependency = dataMenu.getName(((StringValue) search2.values.get(3)).index);
            ArrayList<AppDataRecord> opt = optionEntries.get(new Integer(p));
            if (opt == null) {
                opt = new ArrayList<AppDataRecord>();
                optionEntries.put(new Integer(p), opt);
            }
            AppDataRecord rr = new AppDataRecord(p, description, value, name, dependency);
            opt.add(rr);
        }

        search = (ArrayValue) table.values.get(4);
        for (int i = 0; i < search.items.size(); i++) {
            ValueSet search2 = (ValueSet) search.items.get(i);
            int parentNode = ((IntValue) search2.values.get(1)).value;
            TableEntry pnode = optionNodes.get(new Integer(parentNode));
            if (pnode != null) {
                pnode.extraValues.add(search2);
            }

        }

        search = (ArrayValue) table.values.get(5);
        for (int i = 0; i < search.items.size(); i++) {
            ValueSet search2 = (ValueSet) search.items.get(i);
            int parentNode = ((IntValue) search2.values.get(1)).value;
            TableEntry pnode = optionNodes.get(new Integer(parentNode));

            if (pnode != null) {
                pnode.searchName = dataMenu.getName(((StringValue) search2.values.get(2)).index);
                ArrayValue itms = (ArrayValue) search2.values.get(3);
                for (int j = 0; j < itms.items.size(); j++) {
                    pnode.extraItems.add((ValueSet) itms.items.get(j));
                }
            }

        }
        search = (ArrayValue) table.values.get(6);
        for (int i = 0; i < search.items.size(); i++) {
            ValueSet search2 = (ValueSet) search.items.get(i);
            int parentNode = ((IntValue) search2.values.get(1)).value;
            TableEntry pnode = optionNodes.get(new Integer(parentNode));

            if (pnode != null) {
                pnode.appDataItems.add(search2);
            }

        }
    }

    /**
     * The menu name serves as the description and, through getName, as the name.
     */
    @Override
    public String getDescription() {

        return MENU_NAME;

    }

    @Override
    public String getName() {
        return getDescription();
    }

    /**
     * Constant, independent of the mode passed to execute or create.
     */
    @Override
    public int getMode() {
        return 126;
    }

}
