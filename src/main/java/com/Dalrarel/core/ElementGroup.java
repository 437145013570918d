/*
 * Keeps one group's conversion items and project nodes, each indexed by name. Items go into one of
 * two tables, chosen by bit 0x1000 of params[2]. The item lookups skip any item whose itemFlags
 * has 0x2 set. findItem also falls back to alias translations from a PIDMapping, fetched lazily
 * from scratchpad state 20. Project nodes are held both by label and in insertion order. clear()
 * releases every item and empties every node before dropping them.
 */
package com.Dalrarel.core;

import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.block.SlotTable;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VATFunctions.instructions2.PIDMapping;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.Component2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ElementGroup
  implements Component2
{
  public int groupId;
  public String groupLabel;
  public String groupKey;
  public int flags3 = 0;
  public int loaded = 0;
  public int countC = 0;
  public int resultCode = 0;
  public int countD = 0;
  public int flagIndex = -1;
  public int countE = 0;
  public int countF = 0;
  public int auxFlags = 0;
  public boolean verbose9 = false;
  public boolean enabled = true;
  public EcuSession session = null;
  public ArrayList<PidDefinition> descriptions = null;
  public SlotTable slots = null;
  /**
   * Items without the 0x1000 bit, keyed by pidName; a later item with the same name replaces the
   * earlier one.
   */
  private Hashtable<String, ConversionItem> sessionLookup = new Hashtable();
  /**
   * Created only when the first 0x1000 item arrives, so every reader must handle null.
   */
  private Hashtable<String, ConversionItem> globalLookup = null;
  
  private Hashtable<String, ProjectNode> projectLookup = new Hashtable();
  /**
   * Same nodes as projectLookup, in insertion order. A duplicate label replaces the map entry, but
   * both nodes stay in this list.
   */
  private ArrayList<ProjectNode> projectServerIds = new ArrayList();
  private ArrayList<ProjectNode> modeliProjects = new ArrayList();
  /**
   * Cached after the first non-null fetch in findItem; while state 20 is absent it stays null and
   * is fetched again on the next call.
   */
  private PIDMapping lookupHelper;
  private ScratchPad scratchpad;
  
  public void clear()
  {
    // Nulling the session also disables the alias fallback in findItem until a new session is set.
    this.session = null;
    if (this.descriptions != null) {
      this.descriptions.clear();
    }
    if (this.slots != null) {
      this.slots.clearLists();
    }
    // Each item is released before the table is cleared, so no released item stays reachable
    // through this group.
    Enumeration<ConversionItem> iter = this.sessionLookup.elements();
    while (iter.hasMoreElements()) {
      iter.nextElement().release();
    }
    this.sessionLookup.clear();
    if (this.globalLookup != null)
    {
      iter = this.globalLookup.elements();
      while (iter.hasMoreElements()) {
        iter.nextElement().release();
      }
      this.globalLookup.clear();
    }
    this.projectLookup.clear();
    for (int i = 0; i < this.projectServerIds.size(); i++) {
      this.projectServerIds.get(i).clearObjects();
    }
    this.projectServerIds.clear();
    for (int i = 0; i < this.modeliProjects.size(); i++) {
      this.modeliProjects.get(i).clearObjects();
    }
    this.modeliProjects.clear();
  }
  
  public void collectItems(Hashtable<String, ConversionItem> session_dest, ArrayList<ConversionItem> flat_dest, Hashtable<String, ConversionItem> global_dest)
  {
    // Session items go to both session_dest (by pidName) and flat_dest. Global items below go only
    // to global_dest, and existing keys in the destinations are overwritten.
    Enumeration<ConversionItem> iter = this.sessionLookup.elements();
    while (iter.hasMoreElements())
    {
      ConversionItem item = iter.nextElement();
      session_dest.put(item.pidName, item);
      flat_dest.add(item);
    }
    if (this.globalLookup != null)
    {
      iter = this.globalLookup.elements();
      while (iter.hasMoreElements())
      {
        ConversionItem item = iter.nextElement();
        global_dest.put(item.pidName, item);
      }
    }
  }
  
  public ElementGroup(String key, String label, int id, ScratchPad scratchpad)
  {
    this.groupKey = key;
    this.groupLabel = label;
    this.groupId = id;
    this.scratchpad = scratchpad;
  }
  
  public void addParam(ProjectNode param)
  {
    this.projectLookup.put(param.label, param);
    this.projectServerIds.add(param);
  }
  
  public ProjectNode findParamByFlag(int flag_mask)
  {
    for (int i = 0; i < this.projectServerIds.size(); i++)
    {
      ProjectNode param = this.projectServerIds.get(i);
      // Returns the first node, in insertion order, whose id shares a set bit with the mask.
      // Example: id 0x6 and mask 0x4 give 4 > 0, a match; id 0x1 and mask 0x4 give 0, no match.
      if ((param.id & flag_mask) > 0) {
        return param;
      }
    }
    return null;
  }
  
  public ProjectNode findParam(String key)
  {
    return this.projectLookup.get(key);
  }
  
  public void collectParams(Hashtable<String, ProjectNode> lookup_dest, ArrayList<ProjectNode> flat_dest)
  {
    for (int i = 0; i < this.projectServerIds.size(); i++)
    {
      ProjectNode param = this.projectServerIds.get(i);
      // Labels already in lookup_dest are skipped, so when several groups are collected into one
      // table the first group to supply a label wins.
      if (lookup_dest.get(param.label) == null)
      {
        lookup_dest.put(param.label, param);
        flat_dest.add(param);
      }
    }
  }
  
  public int collectSubParams(Hashtable<String, ProjectNode> lookup_dest, ArrayList<ProjectNode> flat_dest)
  {
    for (int i = 0; i < this.modeliProjects.size(); i++)
    {
      ProjectNode param = this.modeliProjects.get(i);
      if (lookup_dest.get(param.label) == null)
      {
        lookup_dest.put(param.label, param);
        flat_dest.add(param);
      }
    }
    // Returns the size of this group's own list, not the number of nodes actually added.
    return this.modeliProjects.size();
  }
  
  public ConversionItem findHiddenItem(String key)
  {
    if (this.globalLookup == null) {
      return null;
    }
    return this.globalLookup.get(key);
  }
  
  public ConversionItem findVisibleItem(String lookup_name)
  {
    ConversionItem item = null;
    Enumeration<ConversionItem> iter = this.sessionLookup.elements();
    while (iter.hasMoreElements())
    {
      item = iter.nextElement();
      // Linear scan by name. On the first name match it returns the item, or null if that item has
      // flag 0x2; it does not keep searching.
      if (item.pidName.compareTo(lookup_name) == 0)
      {
        if ((item.itemFlags & 0x2) == 0) {
          return item;
        }
        return null;
      }
    }
    return null;
  }
  
  public ConversionItem findItem(String key)
  {
    ConversionItem item = this.sessionLookup.get(key);
    // A direct hit with flag 0x2 set is treated as not found and falls through to the alias path.
    if ((item != null) && ((item.itemFlags & 0x2) == 0)) {
      return item;
    }
    // The translation path needs a session that has an alias; without one, only direct hits are
    // returned.
    if ((this.session == null) || (this.session.alias == null)) {
      return null;
    }
    if (this.lookupHelper == null) {
      this.lookupHelper = ((PIDMapping)this.scratchpad.getState(20));
    }
    if (this.lookupHelper == null) {
      return null;
    }
    ArrayList translations = this.lookupHelper.lookupNames(this.session.alias, key);
    // Each translated name is tried in the order returned, and the first visible item wins; a null
    // list yields null.
    for (int i = 0; (translations != null) && (i < translations.size()); i++)
    {
      ConversionItem itemTmp = this.sessionLookup.get(translations.get(i));
      if ((itemTmp != null) && ((itemTmp.itemFlags & 0x2) == 0)) {
        return itemTmp;
      }
    }
    return null;
  }
  
  // Items with flag 0x1000 in params[2] are kept in a separate table
  public void addItem(ConversionItem item)
  {
    // Any set 0x1000 bit sends the item to globalLookup, which findItem and findVisibleItem never
    // search; only findHiddenItem and collectItems reach it.
    if ((item.params[2] & 0x1000) > 0)
    {
      if (this.globalLookup == null) {
        this.globalLookup = new Hashtable();
      }
      this.globalLookup.put(item.pidName, item);
    }
    else
    {
      this.sessionLookup.put(item.pidName, item);
    }
  }
}
