/*
 * A level in a tree of selectable actions: each node holds its ActionItems, the selected one in
 * current, and a link to its parent node. State 0 marks an item active; setAllActive writes 0 or
 * 1, and the counting and selection methods test for 0. buildPath caches the chain from this node
 * to the root, and the string builders walk it root first, reading each level's selected item.
 * attachLevelOptions loads application data for flagged items and hangs either a new child
 * ModuleNode or a single machine statement under each one. dispose releases the items and the
 * cached path.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.VATFunctions.appdata.InitApplicationDataMenu;
import com.Dalrarel.VATFunctions.appdata.InitApplicationDataStep;
import com.Dalrarel.VATFunctions.appdata.MacroLoop;
import com.Dalrarel.VATFunctions.appdata.Statement;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModuleNode extends DiagnosticNode implements OptionConstants, EcuDataHandler {

    public ModuleNode(int level) {
        depth = level;
    }

    public int order;
    public int levelId;
    public String levelName;
    public int depth;
    public String description;
    public ArrayList<ActionItem> items = new ArrayList<ActionItem>();
    /**
     * The selected item. It stays null until selectFirstActive or getActionAt finds one, and the
     * path string builders read it on every node of the path, so it must be set on each of them
     * first.
     */
    public ActionItem current = null;
    /**
     * getActionAt writes this even when the index is out of range, so it can differ from the
     * position of current.
     */
    public int selectedIndex = 0;
    public ModuleNode parent = null;
    public String key = "";
    public String name = "";
    public String mark = null;
    public LevelGroup group = new LevelGroup();
    /**
     * Cached by buildPath: this node first, then each ancestor up to the root, so the last element
     * is always the root.
     */
    private ArrayList<ModuleNode> path = null;

    // ───────────────────────────────────────────────────────────────────

    public ArrayList<ModuleNode> buildPath() {
        // The path is built once, so a change to parent after the first call is not seen until
        // dispose clears the cache.
        if (path == null) {
            path = new ArrayList<ModuleNode>();
            ModuleNode node = this;
            path.add(node);

            node = parent;

            while(node != null) {
                path.add(node);
                node = node.parent;
            }
        }

        return path;
    }

    // ───────────────────────────────────────────────────────────────────

    public String pathDescription() {
    String rc = " ";

    // This makes sure the cache exists; the loop then reads the path from its end, so the entries
    // run root first.
    if (path == null) buildPath();
    ModuleNode node;

    for (int i = 0; i < path.size(); ++i) {
        node = path.get(path.size() - 1 - i);

    ActionItem select = node.getSelected();

        // Each level adds its key and its selected description, e.g. root R selecting "X" and this
        // node T selecting "Y" give " R,X,T,Y", with a leading space.
        rc += node.key + "," + select.getDescription();
        if (i < path.size() - 1) rc += ",";
    }

    return rc;
}

    // ───────────────────────────────────────────────────────────────────

    public String joinActionNames(String pathKeys[], SPDecoder context) {
    String rc = "";
    ModuleNode node;

    // For each requested key, in the order given, the ancestors are searched root first for a
    // selected item whose own level has that key, and the first match adds its description.
    buildPath();
    String keyName;;

    for (int j = 0; j < pathKeys.length; ++j) {
    keyName = pathKeys[j];

   
        // The loop stops before the last path element, which is this node; this node's own
        // selection is tested after the loop.
        for (int i = 0; i < path.size() - 1; ++i) {
            node = path.get(path.size() - 1 - i);

            // Attribute bit 8 keeps an item out of these name lists, and a level whose key the
            // context reports through isNo is skipped.
            if ((node.current.attributes & 8) != 0) continue;
            if (context.isNo(node.key)) continue;

            if (node.current.parent.key.compareTo(keyName) == 0) {
             rc += node.current.getDescription() + ",";
             break;
            }
        }

        // These continue statements only end the work for the current key; the remaining keys are
        // still processed.
        if ((current.attributes & 8) != 0) continue;
        if (context.isNo(keyName)) continue;

        if (current.parent.key.compareTo(keyName) == 0) {
            rc += current.getDescription() + ",";
        }
    }

    // This drops the trailing comma; an empty result stays empty.
    if (rc.length() > 0) {
        rc = rc.substring(0, rc.length() - 1);
    }

    return rc;
}

    // ───────────────────────────────────────────────────────────────────

    public String getActionNames(SPDecoder context) {
        String rc = "";
        ModuleNode node;

        buildPath();

        // Ancestors are read root first, leaving out this node at index 0, e.g. root selection
        // "X", parent selection "Y" and own selection "Z" give "X,Y,Z".
        for (int i = 0; i < path.size() - 1; ++i) {
            node = path.get(path.size() - 1 - i);

            if ((node.current.attributes & 8) != 0) continue;

            // A null context includes every level; otherwise any level whose key isNo reports is
            // left out.
            if (context == null) {
                rc += node.current.getDescription() + ",";
            } else if (!context.isNo(node.key)) {
                rc += node.current.getDescription() + ",";
            }
        }

        // This node's own selection follows the same bit-8 and isNo rules, tested against its own
        // key.
        if ((current.attributes & 8) != 0) {
        } else {
            if (context == null) {
                rc += current.getDescription() + ",";
            } else {
                if (!context.isNo(key)) {
                    rc += current.getDescription() + ",";
                }
            }
        }

    if (rc.length() > 0) {
        rc = rc.substring(0, rc.length() - 1);
    }

        return rc;
    }

    // ───────────────────────────────────────────────────────────────────

    public String getPathKeys(SPDecoder context) {
        String rc = "";
        ModuleNode node;
        buildPath();
        // Ancestor keys come root first and this node's own key last, e.g. "R,M,T".
        for (int i = 0; i < path.size() - 1; ++i) {
            node = path.get(path.size() - 1 - i);
            rc += node.key + ",";
        }

        rc += key + ",";

    if (rc.length() > 0) {
        rc = rc.substring(0, rc.length() - 1);
    }

        return rc;
    }

    // ───────────────────────────────────────────────────────────────────

    @Override
    public int getMode() {
        return 13;
    }

    // ───────────────────────────────────────────────────────────────────

    @Override
    public String getName() {
        return "ASLevel";
    }

    // ───────────────────────────────────────────────────────────────────

    public int countActive() {
        int count = 0;

        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).state == 0) ++count;
        }

        return count;
    }

    // ───────────────────────────────────────────────────────────────────

    public ActionItem firstActive() {
        ActionItem rc = null;

        for (int i = 0; i < items.size(); ++i) {

            rc = items.get(i);
            if (rc.state == 0) {
                return rc;
            }
        }
        
        return null;
    }

    // ───────────────────────────────────────────────────────────────────

    public void setAllActive(boolean active) {
        for (int i = 0; i < items.size(); ++i) {
            if (active) {
                // Active is written as 0 and inactive as 1; no other values are written here.
                items.get(i).state = 0;
            } else {
                items.get(i).state = 1;
            }
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public void filterActions(Vehicle target, ApplicationConfig options) {
        ActionItem option;
        OptionEquation eq;

        for (int i = 0; i < items.size(); ++i) {
            option = items.get(i);
            // Items that are already inactive are left alone, and an item without an equation
            // stays active.
            if (option.state > 0) continue;

            if (option.equation == null) continue;

            eq = new OptionEquation(option.equation, target);

            // An equation that evaluates to 0 for this vehicle deactivates the item; any other
            // result keeps it active.
            if (eq.evaluateWithState("", 1) == 0) {
                option.state = 1;
            }
        }
        
        // Matchers run only when vehicle info is loaded, and only on items still active after the
        // equation pass, so they see the filtered set.
        if (target.vehicleInfo != null) {
            for (int i = 0; i < items.size(); ++i) {
                option = items.get(i);
                if (option.state <= 0) target.applyMatchers(option);
            }
        }
  
        // If no item is left active, current keeps its previous value.
        selectFirstActive();
    }
    
    // ───────────────────────────────────────────────────────────────────

    public int indexOfActive(int index) {
        int found = -1;

        // Active items are counted during the scan, and the list index of the index-th one
        // (counting from zero) is returned, e.g. states 1,0,0 with index 1 return 2; the result is
        // -1 when there are too few active items.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).state == 0) ++found;
            if (found == index) return i;
        }

        return -1;
    }

    // ───────────────────────────────────────────────────────────────────

    public ActionItem getSelected() {
        return current;
    }

    // ───────────────────────────────────────────────────────────────────

    @Override
    public void addToTree(DefaultMutableTreeNode root, int menuGroup,
                          int functionSelect) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode("Action Select Data: "
                               + " Selected Level is : " + levelName);
        root.add(node);
        // Without a selection, only the level heading is added.
        if (current != null) {
            current.addToTree(node, menuGroup, functionSelect);
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public void selectFirstActive() {
        // current is left unchanged when every item is inactive.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).state == 0) {
                current = items.get(i);
                return;
            }
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public void addModifier(int flag) {
        ActionItem action;

        for (int i = 0; i < items.size(); ++i) {
            action = items.get(i);
            // The flag bits are set on every item and their other bits are kept; removeModifier
            // clears bits in the same way.
            action.attributes |= flag;
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public void removeModifier(int flag) {
        ActionItem action;

        for (int i = 0; i < items.size(); ++i) {
            action = items.get(i);
            action.attributes &= ~flag;
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public void loadStrings(Catalog catalog) {
        // levelId and order are catalog indexes for the level name and the description; each item
        // then resolves its own strings.
        levelName = catalog.getDescription(levelId);
        description = catalog.getDescription(order);

        for (int i = 0; i < items.size(); ++i) {
            items.get(i).resolve(catalog);
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public ActionItem getActionAt(int index) {
        ActionItem rc = null;

        // selectedIndex is stored before the range check. An index at or past the end returns null
        // and keeps current, and a negative index makes ArrayList.get throw.
        selectedIndex = index;
        if (index < items.size()) {
            current = rc = items.get(index);
        }
        return rc;
    }

    // ───────────────────────────────────────────────────────────────────

    /** Drops the child nodes built under this node's items; the items themselves stay. */
    public void clearChildren() {
        for (int i = 0; i < items.size(); ++i) {
            items.get(i).child = null;
        }
    }

    // ───────────────────────────────────────────────────────────────────

    public void addItem(ActionItem item) {
        // This sets the back-reference that joinActionNames reads through current.parent.key.
        item.parent = this;
        items.add(item);
    }

    // ───────────────────────────────────────────────────────────────────

    public void attachApplicationData(Catalog catalog, ErrorLogger errors, ScratchPad context) {
    // The menu is looked up through the parent node, so parent must be set; when the lookup
    // misses, the error is logged and nothing is loaded.
    ArrayList options = ActionSelectNavigator.findInitDataMenu(catalog, parent);

    if (options == null) {
         errors.logError(0, 0, "Can not find Application Data menu for node(02): " + parent.getActionNames(null));
    } else {
        // Without a selection the menu is loaded on every call. With one, it is loaded only the
        // first time, because appDataLoaded is set before loading and is not cleared here.
        if (current == null) {
            InitApplicationDataMenu menu = new InitApplicationDataMenu(context);
            menu.loadOptions(options);
            menu.populateAppData(context, this);   
        } else if (!current.appDataLoaded) {
        // Load the data for the current selected action if not loaded already
            current.appDataLoaded = true;
            InitApplicationDataMenu menu = new InitApplicationDataMenu(context);
            menu.loadOptions(options);
            menu.populateAppData(context, this);   
        }
     }
 }

    // ───────────────────────────────────────────────────────────────────

    public void attachLevelOptions(Catalog catalog, ErrorLogger errors, ScratchPad context) {
    boolean found = false;
    ArrayValue data = null;
    InitApplicationDataStep steps = null;
    // Only active items flagged 0x80 are handled
    for (int i = 0; i < items.size(); ++i) {
    ActionItem action = items.get(i);
    if (action.state > 0) continue;
    if ((action.attributes & 0x80) == 0) continue;

    // Init data is fetched once, on the first qualifying item, and shared by all later ones; a
    // null result is logged, but loading still goes on with it.
    if (!found) {
     found = true;
     data = ActionSelectNavigator.findInitData(catalog, parent);
     if (data == null) {
      errors.logError(0, 0, "Can not find Application Data for node(01): " + parent.getActionNames(null));
     }
    }
    // One step loader serves every item in the loop.
    if (steps == null) {
        steps = new InitApplicationDataStep(context);
    }

    steps.loadApplicationData(action, data, false);

    // The load must succeed and the item's description must name select data; otherwise the else
    // branch deactivates the item.
    if (steps.errorCode == 0
            && InitApplicationDataStep.findSelectApplicationData(action.getDescription(), data) != null) {
         MacroLoop loop = null;
      // A single group with flags2 bit 1, whose only macro has flags bit 4, turns the item itself
      // into a machine: it gets no child node and machineCount is 0.
      if (steps.groups.size() == 1) {
     loop = steps.groups.get(0);
       if ((loop.flags2 & 1) > 0) {
                if (loop.macros.size() == 1) {
                 Statement stk = loop.macros.get(0);
                 if ((stk.flags & 4) > 0) {
                  action.machineFlag = stk.order;
                        action.statement = stk;
                        action.machineCount = 0;
                        continue;
                 }
                }
            } else {
                // Without flags2 bit 1, the group is built through createChild below instead of
                // from its macros.
                loop = null;
            }
      }

            // Otherwise the item gets a child level that copies this node's key, description,
            // order and level name, and points back to this node as its parent.
            action.machineCount = 1;
            action.child = new ModuleNode(0);
            action.child.key = key;
            action.child.description = description;
            action.child.order = order;
            action.child.levelName = levelName;
            action.levelAttached = true;
            action.child.parent = this;

            // Children come from the macros of the single flagged group, or else one per group
            // through createChild.
            if (loop != null) {
                for (int j = 0; j < loop.macros.size(); ++j) {
                    action.child.addItem(loop.macros.get(j).createMachine());
                }
            } else {
                for (int j = 0; j < steps.groups.size(); ++j) {
                    action.child.addItem(steps.groups.get(j).createChild(action));
                }
            }

            // Attribute bits 2 or 8 on the item put bit 8 on every child item, which keeps them
            // out of the name lists; bits 4 or 0x10 put bit 16 on them.
            if ((action.attributes & 2) > 0
                    || (action.attributes & 8) > 0
                ) {
                action.child.addModifier(8);
            }

            if ((action.attributes & 4) > 0
                    || (action.attributes & 0x10) > 0
                ) {
                action.child.addModifier(16);
            }

            // This gives the new level a selection when it has an active item, as the path
            // builders need.
            action.child.selectFirstActive();

    } else {
        action.setActive(false);
    }
  }
 }

    // ───────────────────────────────────────────────────────────────────

    public void removeHidden() {
        // The list is rebuilt in the same order without the hidden items, and the same list object
        // is kept.
        ArrayList<ActionItem> sorted = new ArrayList<ActionItem>();

        for (int i = 0; i < items.size(); ++i) {
            ActionItem action = items.get(i);
            if (action.hidden) continue;
            sorted.add(action);
        }

        items.clear();
        for (int i = 0; i < sorted.size(); ++i) {
            items.add(sorted.get(i));
        }
    }

    // ───────────────────────────────────────────────────────────────────

    @Override
    public void dispose() {
        // Clearing the cached path lets a later buildPath follow the current parent chain.
        path = null;
        for (int i = 0; i < items.size(); ++i) {
            items.get(i).dispose();
        }
        items.clear();
    }
}
