/*
 * Indexes ElementGroup objects by key and in insertion order. Every lookup delegates to the group
 * under groupKey and returns null when no such group exists. addItem routes each ConversionItem to
 * the group named by its moduleName, creating that group on first use.
 */
package com.Dalrarel.core;

import com.Dalrarel.VCI.block.ConversionItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class GroupRegistry
{
  public Hashtable<String, ElementGroup> groupLookup = new Hashtable();
  public ArrayList<ElementGroup> groupList = new ArrayList();
  private ScratchPad scratchpad;
  
  public void clear()
  {
    this.groupLookup.clear();
    for (int i = 0; i < this.groupList.size(); i++) {
      // Each group is emptied through its own clear() before the list is dropped.
      this.groupList.get(i).clear();
    }
    this.groupList.clear();
  }
  
  public GroupRegistry(ScratchPad scratchpad)
  {
    this.scratchpad = scratchpad;
  }
  
  public ProjectNode findParam(String identifier, String groupKey)
  {
    ElementGroup group = this.groupLookup.get(groupKey);
    if (group != null) {
      return group.findParam(identifier);
    }
    return null;
  }
  
  public ProjectNode findParamByFlag(int flags, String groupKey)
  {
    ElementGroup group = this.groupLookup.get(groupKey);
    if (group != null) {
      return group.findParamByFlag(flags);
    }
    return null;
  }
  
  public ConversionItem findItem(String key, String groupKey)
  {
    ElementGroup group = this.groupLookup.get(groupKey);
    if (group != null) {
      return group.findItem(key);
    }
    return null;
  }
  
  public ConversionItem findVisibleItem(String lookup_name, String groupKey)
  {
    ElementGroup group = this.groupLookup.get(groupKey);
    if (group != null) {
      return group.findVisibleItem(lookup_name);
    }
    return null;
  }
  
  public ConversionItem findHiddenItem(String key, String groupKey)
  {
    ElementGroup group = this.groupLookup.get(groupKey);
    if (group != null) {
      return group.findHiddenItem(key);
    }
    return null;
  }
  
  public void addGroup(ElementGroup group)
  {
    ElementGroup existing = findGroup(group.groupKey);
    // The first group registered under a key is kept; a later group with the same key is ignored
    // without notice.
    if (existing != null) {
      return;
    }
    this.groupLookup.put(group.groupKey, group);
    this.groupList.add(group);
  }
  
  public ElementGroup getOrCreateGroup(String key, String label, int id)
  {
    // label and id are used only when a group is created; an existing group comes back unchanged.
    ElementGroup group = findGroup(key);
    if (group != null) {
      return group;
    }
    group = new ElementGroup(key, label, id, this.scratchpad);
    this.groupLookup.put(key, group);
    this.groupList.add(group);
    return group;
  }
  
  public ElementGroup findGroup(String groupKey)
  {
    return this.groupLookup.get(groupKey);
  }
  
  public void addItem(ConversionItem item)
  {
    // Items with the same moduleName share one group even if their sourceName differs; the label
    // and id come from the first item that created the group.
    ElementGroup group = getOrCreateGroup(item.moduleName, item.sourceName, item.group);
    group.addItem(item);
  }
}
