/*
 * Represents one selectable item in a tree of diagnostic nodes, linked to a parent, a child node,
 * a following item and a last node, with an optional state machine. Two lazily created maps store
 * slot counts, simpleMap by one id and mappedEntries by a parent id and then a child id; the find
 * methods turn a stored count into a handler through Catalog.getSetting. resolve pulls display
 * text from a Catalog across the linked nodes, dispose tears the links down, and items sort by
 * sortKey.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.decode.OptionProperty;
import com.Dalrarel.Kernel.lookup.OptionTable;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.navlog.constants.SearchMatcher;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VATFunctions.appdata.Statement;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class ActionItem extends DiagnosticNode
  implements SearchMatcher, EcuDataHandler, Comparable
{
  public static final int FLAG_BIT_0 = 1;
  public static final int FLAG_BIT_1 = 2;
  public static final int FLAG_BIT_2 = 4;
  public static final int FLAG_BIT_3 = 8;
  public static final int FLAG_BIT_4 = 16;
  public static final int FLAG_BIT_5 = 32;
  public static final int FLAG_BIT_6 = 64;
  public static final int FLAG_BIT_7 = 128;
  public static final int FLAG_BIT_8 = 256;
  public static final int FLAG_BIT_9 = 512;
  public static final int FLAG_BIT_10 = 1024;
  public static final int FLAG_BIT_11 = 2048;
  /**
   * Names stop matching bit positions here: FLAG_BIT_12 is bit 13, FLAG_BIT_13 is bit 24, and
   * FLAG_BIT_14 to FLAG_BIT_17 are bits 28 to 31, so FLAG_BIT_17 is the sign bit and negative.
   */
  public static final int FLAG_BIT_12 = 8192;
  public static final int FLAG_BIT_13 = 16777216;
  public static final int FLAG_BIT_14 = 268435456;
  public static final int FLAG_BIT_15 = 536870912;
  public static final int FLAG_BIT_16 = 1073741824;
  public static final int FLAG_BIT_17 = -2147483648;
  public static final int MASK_0 = 1;
  public static final int MASK_1 = 2;
  public static final int MASK_2 = 4;
  public static final int MASK_3 = 8;
  public static final int MASK_4 = 16;
  public static final int MASK_5 = 32;
  public static final int MASK_6 = 64;
  public static final int CHOICE_0 = 0;
  public static final int CHOICE_1 = 1;
  public static final int CHOICE_2 = 2;
  public int flagsValue = 0;
  public String sortKey = "";
  public int fileOffset;
  public int fileSize;
  public int machineCount = 0;
  public String label = "";
  public int nameIndex;
  public int paramIndex;
  public ModuleNode parent = null;
  public ModuleNode child = null;
  public ActionItem nextItem = null;
  public ModuleNode lastItem = null;
  public int machineFlag = 0;
  public StateMachine machine = null;
  public EcuTask reserved = null;
  public Hashtable<Integer, BucketTable> mappedEntries = null;
  public Hashtable<Integer, Slot> simpleMap = null;
  public int typeValue = 0;
  public int levelValue = 0;
  public int state = 0;
  public int weightValue = 0;
  public int rankValue = 0;
  public String fileName = null;
  public String pathName = null;
  public EcuSelector selector = null;
  public Statement statement = null;
  public ArrayList<ValueSet> valueSets = null;
  public ArrayList<ValueSet> auxMappings = null;
  public ArrayList<OptionProperty> optionList = null;
  public boolean flagged = false;
  public String notes = "";
  public int sequence = 0;
  public boolean disabled = false;
  public String title = "";
  public String hint = "";
  public boolean readOnlyFlag = false;
  public ScratchPad scratchPad = null;
  public OptionTable optionTable = null;
  public ValueSet valueSet = null;
  private String cachedKey = null;
  private String description = "";
  private String displayName = "";
  public String infoText = null;
  public int infoCode = 0;
  public int attributes = 0;
  public int options = 0;
  public int rawFlags = 0;
  public int visibility = 0;
  public int displayPosition = 0;
  public int nanoBinaryRelease = 0;
  public int contentFlags = 0;
  public String equation = null;
  public String displayType = null;
  public String buttonFileName = null;
  public String childDefaultButtonFileName = null;
  public String showWhen = null;
  public String vecVersion = null;
  public boolean transparentButton = false;
  public boolean hidden = false;
  public boolean appDataLoaded = false;
  public boolean levelAttached = false;
  public boolean noChildren = false;
  public static final int TYPE_ZERO = 0;
  public static final int TYPE_ONE = 1;

  public ActionItem(int offset, int size)
  {
    this.fileOffset = offset;
    this.fileSize = size;
  }

  public String getKey()
  {
    // Built once from the parent name and the description, e.g. "Engine :: Read codes"; parent
    // must be set by the first call, and later description changes leave the cached key as it was.
    if (this.cachedKey == null)
      this.cachedKey = (this.parent.name + " :: " + getDescription());
    return this.cachedKey;
  }

  public int getState() {
    int result = 0;
    // Returns 1 only when machineCount is positive and there is no child or the child reports no
    // active entries; e.g. machineCount 2 with a child counting 3 active gives 0.
    if (this.machineCount > 0)
    {
      if ((this.child != null) && (this.child.countActive() > 0))
        return 0;
      result = 1;
    }
    return result;
  }

  @Override
  public String toString()
  {
    return this.displayName;
  }

  public int hasMachine() {
    // Only a positive machineFlag counts; zero or negative gives 0.
    if (this.machineFlag > 0)
      return 1;
    return 0;
  }

  @Override
  public int getMode()
  {
    return 12;
  }

  @Override
  public String getName()
  {
    return "ASItem";
  }

  public void setActive(boolean state)
  {
    // The mapping is inverted: true stores state 0 and false stores 1.
    if (state) {
      this.state = 0;
    }
    else
      this.state = 1;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  public void setDisplayName(String name)
  {
	  // The match ignores case, so "PLAYBACK MANAGEMENT" is replaced as well; resolve assigns
	  // displayName directly and skips this substitution.
	  if(name.equalsIgnoreCase("Playback Management"))
		  this.displayName = "Snapshot Replay";
	  else
    this.displayName = name;
  }

  public String getDescription()
  {
    return this.description;
  }
  public void setDescription(String desc)
  {
    this.description = desc;
  }

  @Override
  public void addToTree(DefaultMutableTreeNode parent, int offsetSize, int offsetVersion)
  {
    DefaultMutableTreeNode entry = new DefaultMutableTreeNode("Action Select Data: Selected Item is : " + getDescription());
    parent.add(entry);
    // Three outcomes: no machine flag, a flag with no machine object yet, or the machine's own
    // subtree under an "attached" node.
    if (this.machineFlag == 0)
      entry.add(new DefaultMutableTreeNode("No machine is attached"));
    else if (this.machine == null) {
      entry.add(new DefaultMutableTreeNode("Machine is attached, but not created"));
    }
    else
    {
      DefaultMutableTreeNode attached = new DefaultMutableTreeNode("Machine is attached");
      entry.add(attached);

      if (this.machine != null)
      {
        this.machine.addToTree(attached, offsetSize, offsetVersion);
      }
    }
  }

  public void putSimple(int id, int value)
  {
    if (this.simpleMap == null)
      this.simpleMap = new Hashtable();
    Integer intObj = new Integer(id);
    Slot e = this.simpleMap.get(intObj);
    // A new Slot is created only for an unseen id; either way count is then set to value, so a
    // repeated put overwrites the earlier count.
    if (e == null) {
      e = new Slot(id, value);
      this.simpleMap.put(intObj, e);
      e.count = value;
    }
    else {
      e.count = value;
    }
  }

  public void putMapped(int parentId, int childId, int value)
  {
    if (this.mappedEntries == null)
      this.mappedEntries = new Hashtable();
    // Two levels: a BucketTable per parentId, then a Slot per childId inside it, so putMapped(5,
    // 2, 9) stores count 9 under 5 and then 2.
    Integer key = new Integer(parentId);
    BucketTable bucket = this.mappedEntries.get(key);
    if (bucket == null) {
      bucket = new BucketTable(parentId);
      this.mappedEntries.put(key, bucket);
    }
    Integer subKey = new Integer(childId);
    Slot slot = bucket.entries.get(subKey);
    if (slot == null) {
      slot = new Slot(childId, value);
      bucket.entries.put(subKey, slot);
      slot.count = value;
    }
    else {
      slot.count = value;
    }
  }

  public EcuDataHandler findMapped(Integer parentKey, MachineState state, Catalog catalog)
  {
    if (this.mappedEntries != null)
    {
      BucketTable bucket = this.mappedEntries.get(parentKey);
      if (bucket != null) {
        Integer key = new Integer(state.stateNumber);
        Slot e = bucket.entries.get(key);
        if (e != null)
        {
          // Only a positive count is looked up: after putMapped(5, 2, 9), parentKey 5 with
          // stateNumber 2 yields getSetting(9), while a stored 0 yields null.
          if (e.count > 0)
          {
            return catalog.getSetting(e.count);
          }
        }
      }
    }
    return null;
  }

  public EcuDataHandler findSimple(MachineState state, Catalog catalog) {
    if (this.simpleMap != null)
    {
      // The Integer key is built from functionOffset once and cached on the MachineState, so later
      // changes to functionOffset don't affect this lookup.
      if (state.key == null)
        state.key = new Integer(state.functionOffset);
      return findByKey(catalog, state.key);
    }
    return null;
  }

  public EcuDataHandler findByKey(Catalog catalog, Integer key)
  {
    if ((this.simpleMap != null) && (key != null)) {
      Slot e = this.simpleMap.get(key);
      if (e != null) {
        // Unlike findMapped, the count goes to getSetting with no positive check, so zero or
        // negative counts are passed through.
        return catalog.getSetting(e.count);
      }
    }
    return null;
  }

  public void resolve(Catalog description)
  {
    // Recurses along the nextItem chain, so every following item is resolved too, while child and
    // lastItem load their own strings through loadStrings.
    this.displayName = description.getDescription(this.nameIndex);
    if (this.child != null)
      this.child.loadStrings(description);
    if (this.machine != null)
      this.machine.handleEvent(description);
    if (this.nextItem != null)
      this.nextItem.resolve(description);
    if (this.lastItem != null)
      this.lastItem.loadStrings(description);
  }

  public int compareKey(ActionItem other)
  {
    // sortKey defaults to "", so items with no key sort first; compareTo casts its argument and
    // throws ClassCastException for anything but an ActionItem.
    return this.sortKey.compareTo(other.sortKey);
  }

  @Override
  public void dispose()
  {
    if (this.machine != null)
    {
      this.machine.dispose();
      this.machine = null;
    }

    if (this.child != null)
    {
      this.child.dispose();
      this.child = null;
    }

    // parent is only dropped, not disposed, so disposal runs down and along the links but never up
    // to the parent.
    this.parent = null;

    if (this.scratchPad != null)
    {
      this.scratchPad.dispose();
      this.scratchPad = null;
    }

    // The nextItem chain is disposed recursively, one call deeper per item.
    if (this.nextItem != null)
    {
      this.nextItem.dispose();
      this.nextItem = null;
    }

    if (this.lastItem != null)
    {
      this.lastItem.dispose();
      this.lastItem = null;
    }

    if (this.mappedEntries != null)
    {
      // Each bucket's entries are cleared before the map is dropped; simpleMap is left as it is.
      Enumeration e = this.mappedEntries.elements();
      while (e.hasMoreElements())
        ((BucketTable)e.nextElement()).clearEntries();
      this.mappedEntries = null;
    }
  }

  @Override
  public int compareTo(Object obj)
  {
    return compareKey((ActionItem)obj);
  }
}
