/*
 * Collects FunctionRecords in insertion order and indexes them by name and, after buildIndex, by
 * their own index number in a dense array. Callers add all records first and then call buildIndex
 * once; records added later are not in the array.
 */
package com.Dalrarel.b.fileformat;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

class FunctionList
{
  ArrayList<FunctionRecord> functions = new ArrayList();
  FunctionRecord[] indexed = null;
  public int maxIndex = 0;
  private Hashtable<String, FunctionRecord> byName = new Hashtable();
  private ArrayList<FunctionRecord> allRecords = new ArrayList();

  public FunctionList()
  {
  }

  public void addRecord(FunctionRecord record)
  {
    this.functions.add(record);
    if (record.index > this.maxIndex)
      this.maxIndex = record.index;
    this.byName.put(record.name, record);
    this.allRecords.add(record);
  }

  public void buildIndex()
  {
    // If no record index exceeds 0, no array is built and get returns null for every index.
    if (this.maxIndex == 0)
      return;
    // maxIndex becomes the array length, highest index plus one: records indexed 3 and 7 give
    // length 8, so get(7) finds its record while get(5) and get(8) return null.
    this.indexed = new FunctionRecord[this.maxIndex = this.maxIndex + 1];
    for (int i = 0; i < this.maxIndex; i++)
      this.indexed[i] = null;
    for (int i = 0; i < this.functions.size(); i++)
    {
      FunctionRecord record = this.functions.get(i);
      // When two records share an index, the later one takes the slot.
      this.indexed[record.index] = record;
    }
  }

  public FunctionRecord get(int index)
  {
    if ((this.indexed == null) || (index >= this.maxIndex))
      return null;
    return this.indexed[index];
  }

  public FunctionRecord find(String name)
  {
    return this.byName.get(name);
  }

  public int[] findIndices(String name)
  {
    int count = 0;
    for (int i = 0; i < this.allRecords.size(); i++)
      if (this.allRecords.get(i).name.compareTo(name) == 0)
        count++;
    // Returns null rather than an empty array when no name matches; otherwise it returns the
    // indices of all matches in insertion order.
    if (count == 0)
      return null;
    int[] indices = new int[count];
    int j = 0;
    for (int i = 0; i < this.allRecords.size(); i++)
      if (this.allRecords.get(i).name.compareTo(name) == 0)
        indices[(j++)] = this.allRecords.get(i).index;
    return indices;
  }

  public void addToTree(DefaultMutableTreeNode parent, int mode, int depth)
  {
    DefaultMutableTreeNode branch = new DefaultMutableTreeNode("Functions (" + this.functions.size() + ")");
    parent.add(branch);
    for (int i = 0; i < this.functions.size(); i++)
      this.functions.get(i).addToTree(branch, mode, depth);
  }
}
