/*
 * Lazily decodes count ValueEntry records from dataOffset and indexes them by position and by key,
 * the key being the entry text when config 31 is enabled and the integer value otherwise. Callers
 * must set count and dataOffset before the first getValue, getCount or findEntry, since each of
 * these triggers the one-time load.
 */
package com.Dalrarel.b.fileformat;

import com.Dalrarel.settings.ApplicationConfig;

import java.util.ArrayList;
import java.util.Hashtable;

class EntryTable
  implements NodeConstants
{
  public static final int ENTRY_SIZE = 12;
  public int flags;
  public int count;
  public String label;
  public int dataOffset;
  private BinaryReader reader;
  private BinaryDataProvider stringTable;
  private ApplicationConfig header;
  public Hashtable<Object, ValueEntry> lookup = null;
  private ArrayList<ValueEntry> entries = null;

  public EntryTable(ApplicationConfig header, BinaryReader reader, BinaryDataProvider stringTable)
  {
    this.reader = reader;
    this.stringTable = stringTable;
    this.header = header;
  }

  public int getValue(int index) {
    loadEntries();
    // Indices at or past the end give 0, and so does a record decoded in text mode, whose value
    // stays 0.
    if (index < this.entries.size())
      return this.entries.get(index).value;
    return 0;
  }

  private void loadEntries()
  {
    // A non-null lookup marks the load as done, so count or dataOffset set afterwards are ignored.
    if (this.lookup != null)
      return;
    this.lookup = new Hashtable();
    this.entries = new ArrayList();
    for (int i = 0; i < this.count; i++) {
      ValueEntry e;
      // With header flag 0x400, dataOffset points at a list of 4-byte record offsets; otherwise
      // records lie inline 24 bytes apart, e.g. entry 2 starts at dataOffset + 48.
      if ((this.stringTable.header.flags & 0x400) > 0)
        e = new ValueEntry(this.reader.readInt(this.dataOffset + i * 4), this.reader, this.stringTable, this.header.getConfigRawValue(31));
      else
        e = new ValueEntry(this.dataOffset + i * 12 * 2, this.reader, this.stringTable, this.header.getConfigRawValue(31));
      // A repeated key replaces the earlier mapping, so findEntry returns the last such entry
      // while entries keeps all of them.
      if (this.header.isConfigEnabled(31))
        this.lookup.put(e.text, e);
      else {
        this.lookup.put(e.boxedValue, e);
      }
      this.entries.add(e);
    }
  }

  public int getCount()
  {
    loadEntries();
    return this.entries.size();
  }

  public ValueEntry findEntry(String text, Integer value)
  {
    loadEntries();
    if (this.header.isConfigEnabled(31))
      return this.lookup.get(text);
    return this.lookup.get(value);
  }
}
