/*
 * Decodes one function entry of index, length and category ints, plus a fourth int when header
 * flag 0x100 is set, and renders it as a tree leaf.
 */
package com.Dalrarel.b.fileformat;

import javax.swing.tree.DefaultMutableTreeNode;

class FunctionRecord
{
  public static final int OFFSET_0 = 0;
  public static final int OFFSET_4 = 4;
  public static final int OFFSET_8 = 8;
  public static final int OFFSET_12 = 12;
  public int index;
  public int length;
  public String type;
  public int category;
  public int extraFlags = 0;
  public String name;

  public FunctionRecord(int offset, BinaryReader reader, int headerFlags)
  {
    this.index = reader.readInt(offset + 0);
    this.length = reader.readInt(offset + 4);
    this.category = reader.readInt(offset + 8);
    if ((headerFlags & 0x100) > 0)
      this.extraFlags = reader.readInt(offset + 12);
  }

  public void addToTree(DefaultMutableTreeNode parent, int mode, int depth)
  {
    // name and type are not set by the constructor, so until assigned they print as "null".
    parent.add(new DefaultMutableTreeNode("[" + this.index + "] " + this.name + " (" + this.type + ")"));
  }
}
