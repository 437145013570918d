/*
 * Reads a fixed header of twelve little-endian ints from the start of a file through BinaryReader
 * and keeps them as public fields, deriving mode from the flags word.
 */
package com.Dalrarel.b.fileformat;

class ConfigHeader
{
  public static final int OFFSET_0 = 0;
  public static final int OFFSET_20 = 20;
  public static final int OFFSET_24 = 24;
  public static final int OFFSET_28 = 28;
  public static final int OFFSET_40 = 40;
  public static final int OFFSET_44 = 44;
  public static final int OFFSET_48 = 48;
  public static final int OFFSET_56 = 56;
  public static final int OFFSET_60 = 60;
  public static final int OFFSET_72 = 72;
  public static final int OFFSET_76 = 76;
  public static final int OFFSET_80 = 80;
  public int firstOffset;
  public int secondOffset;
  public int thirdOffset;
  public int flags;
  public int mode;
  /**
   * These zero initialisers are always overwritten by the constructor.
   */
  public int extOffset = 0;
  public int lastOffset = 0;
  public int startOffset = 0;
  public int endOffset = 0;
  public int tailOffset;
  public int pad;
  public int nameOffset;
  public int countOffset;

  public ConfigHeader(BinaryReader reader)
  {
    // Reads are absolute, so their order doesn't matter; bytes 4 to 19, 32 to 39, 52 to 55 and 64
    // to 71 are not read.
    this.flags = reader.readInt(0);
    // mode is held in bits 3 and 4 of the flags word
    this.mode = (this.flags >> 3 & 0x3);
    this.nameOffset = reader.readInt(24);
    this.countOffset = reader.readInt(28);
    this.firstOffset = reader.readInt(40);
    this.secondOffset = reader.readInt(44);
    this.thirdOffset = reader.readInt(48);
    this.startOffset = reader.readInt(72);
    this.endOffset = reader.readInt(76);
    this.lastOffset = reader.readInt(80);
    this.extOffset = reader.readInt(20);
    this.tailOffset = reader.readInt(56);
    this.pad = reader.readInt(60);
  }
}
