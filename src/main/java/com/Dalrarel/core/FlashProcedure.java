/*
 * Wraps one procedure definition ValueSet and reads its fields by position: 1 name, 2 timeout, 3
 * retries, 4 address entries, 5 start formats, 6 run formats, 7 segment templates. checkStart
 * builds the start format segments and then loads the entries and segment templates; checkRun
 * builds the run format segments. runSegment and runSegmentB create one active ChannelTable per
 * segment number from a matching template, and the per-segment data getters read those active
 * tables. Until checkStart has loaded the templates, the segment calls find nothing and return 0
 * or null.
 */
package com.Dalrarel.core;

import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class FlashProcedure
{
  private ValueSet definition;
  private ArrayList<FormatSegment> startSegments = new ArrayList();
  private ArrayList<FormatSegment> runSegments = new ArrayList();
  private ArrayList<AddressRange> entries = new ArrayList();
  private ArrayList<ChannelTable> segments = new ArrayList();
  /**
   * One active table per requested segment number, created on the first run call for that number
   * and reused afterwards.
   */
  private ArrayList<ChannelTable> activeSegments = new ArrayList();
  public String name;
  private static final int STEP_1 = 1;
  private static final int STEP_2 = 2;
  private static final int STEP_3 = 3;
  private static final int STEP_4 = 4;
  private static final int STEP_5 = 5;
  private static final int STEP_6 = 6;
  private static final int STEP_7 = 7;
  
  public FlashProcedure(ValueSet procedureData)
  {
    this.definition = procedureData;
    this.name = ((StringValue)this.definition.values.get(1)).value;
  }
  
  public int checkStart(int key, int lookup_state, ErrorLogger connection)
  {
    // The start formats are built first; if any fails, the error is returned and the entries and
    // templates are not loaded.
    int error = checkNodes(this.startSegments, (ArrayValue)this.definition.values.get(5), key, lookup_state, connection, null);
    if (error != 0) {
      return error;
    }
    ArrayValue entryList = (ArrayValue)this.definition.values.get(4);
    for (int i = 0; i < entryList.items.size(); i++) {
      this.entries.add(new AddressRange((ValueSet)entryList.items.get(i)));
    }
    ArrayValue segmentList = (ArrayValue)this.definition.values.get(7);
    for (int i = 0; i < segmentList.items.size(); i++) {
      this.segments.add(new ChannelTable((ValueSet)segmentList.items.get(i)));
    }
    return 0;
  }
  
  public int checkRun(int key, int lookup_state, ErrorLogger connection, long[] flag_set)
  {
    // The run formats receive flag_set; the start formats are built with null instead.
    int error = checkNodes(this.runSegments, (ArrayValue)this.definition.values.get(6), key, lookup_state, connection, flag_set);
    if (error != 0) {
      return error;
    }
    return 0;
  }
  
  public static int checkNodes(ArrayList<FormatSegment> nodeList, ArrayValue definitions, int key, int lookup_state, ErrorLogger connection, long[] flag_set)
  {
    // Builds the nodes in definition order and appends each one that builds. At the first failure
    // it returns 1, whatever build returned, and keeps the nodes already added.
    for (int i = 0; i < definitions.items.size(); i++)
    {
      FormatSegment node = new FormatSegment((ValueSet)definitions.items.get(i));
      if (node.build(key, lookup_state, connection, flag_set) != 0) {
        return 1;
      }
      nodeList.add(node);
    }
    return 0;
  }
  
  public boolean hasStopStep()
  {
    // Reads the raw run definitions at index 6 without building them. Each definition's element 1
    // is a list of pairs, and a pair matches when the low byte of its element 1 is 3 or 4.
    // Example: 0x0103 masks to 0x03 and returns true.
    ArrayValue dataList = (ArrayValue)this.definition.values.get(6);
    for (int i = 0; i < dataList.items.size(); i++)
    {
      ArrayValue pairs = (ArrayValue)((ValueSet)dataList.items.get(i)).values.get(1);
      for (int j = 0; j < pairs.items.size(); j++)
      {
        ValueSet pair = (ValueSet)pairs.items.get(j);
        int type = ((IntValue)pair.values.get(1)).value & 0xFF;
        if ((type == 3) || (type == 4)) {
          return true;
        }
      }
    }
    return false;
  }
  
  public int getInputCount()
  {
    return this.startSegments.size();
  }
  
  public char[] getInputName(int key)
  {
    // key is an index into the start segments in build order; an out-of-range index throws.
    return this.startSegments.get(key).payload;
  }
  
  public int getInputSize(int key)
  {
    return this.startSegments.get(key).count;
  }
  
  public int getOutputCount()
  {
    return this.runSegments.size();
  }
  
  public char[] getOutputName(int key)
  {
    return this.runSegments.get(key).payload;
  }
  
  public int getOutputSize(int key)
  {
    return this.runSegments.get(key).count;
  }
  
  public int getTimeout()
  {
    return ((IntValue)this.definition.values.get(2)).value;
  }
  
  public int getRetries()
  {
    return ((IntValue)this.definition.values.get(3)).value;
  }
  
  public int getEntryCount()
  {
    return this.entries.size();
  }
  
  public long getEntryValue(int key)
  {
    return this.entries.get(key).address;
  }
  
  public int getEntryFlags(int key)
  {
    // Returns the range's size field.
    return this.entries.get(key).size;
  }
  
  // An entry of -1 matches any segment
  private ChannelTable findSegment(int segment)
  {
    // The first match in template order wins, so a -1 template placed before an exact match
    // shadows it.
    for (int i = 0; i < this.segments.size(); i++)
    {
      ChannelTable node = this.segments.get(i);
      if ((node.entryCount == segment) || (node.entryCount == -1)) {
        return node;
      }
    }
    return null;
  }
  
  private ChannelTable findActiveSegment(int segment)
  {
    for (int i = 0; i < this.activeSegments.size(); i++)
    {
      ChannelTable node = this.activeSegments.get(i);
      if (node.entryCount == segment) {
        return node;
      }
    }
    return null;
  }
  
  public int runSegment(int segment, int key, int lookup_state, ErrorLogger connection, long[] flag_set)
  {
    ChannelTable link = findSegment(segment);
    if (link == null) {
      // An unknown segment returns 0 without creating any active state.
      return 0;
    }
    ChannelTable node = findActiveSegment(segment);
    if (node == null)
    {
      // The copy is tagged with the requested number, so one wildcard template produces a separate
      // active table for each segment number requested.
      node = new ChannelTable(link.header);
      node.entryCount = segment;
      this.activeSegments.add(node);
    }
    return node.loadFirstSection(key, lookup_state, connection, flag_set);
  }
  
  public int runSegmentB(int segment, int key, int lookup_state, ErrorLogger connection, long[] flag_set)
  {
    ChannelTable link = findSegment(segment);
    if (link == null) {
      return 0;
    }
    ChannelTable node = findActiveSegment(segment);
    if (node == null)
    {
      node = new ChannelTable(link.header);
      node.entryCount = segment;
      this.activeSegments.add(node);
    }
    // Shares the active table with runSegment, so both sections of a segment live in one object.
    return node.loadSecondSection(key, lookup_state, connection, flag_set);
  }
  
  public int getSegmentA(int segment)
  {
    // Counts come from the template, not the active copy, so they are available before any run
    // call.
    ChannelTable current = findSegment(segment);
    if (current != null) {
      return current.getFirstCount();
    }
    return 0;
  }
  
  public int getSegmentB(int segment)
  {
    ChannelTable current = findSegment(segment);
    if (current != null) {
      return current.getSecondCount();
    }
    return 0;
  }
  
  public char[] getInputData(int segment, int key)
  {
    // Active data exists only after runSegment or runSegmentB has run for this segment; before
    // that this returns null, and the size getters return 0.
    ChannelTable active = findActiveSegment(segment);
    if (active == null) {
      return null;
    }
    return active.getFirstBytes(key);
  }
  
  public char[] getOutputData(int segment, int key)
  {
    ChannelTable active = findActiveSegment(segment);
    if (active == null) {
      return null;
    }
    return active.getSecondBytes(key);
  }
  
  public int getInputSizeAt(int segment, int key)
  {
    ChannelTable active = findActiveSegment(segment);
    if (active == null) {
      return 0;
    }
    return active.getFirstLength(key);
  }
  
  public int getOutputSizeAt(int segment, int key)
  {
    ChannelTable active = findActiveSegment(segment);
    if (active == null) {
      return 0;
    }
    return active.getSecondLength(key);
  }
}
