/*
 * Decodes one table record at offset, eagerly reading either its text or its integer value, and
 * later copies its other fields into a FaultCode.
 */
package com.Dalrarel.b.fileformat;

import com.Dalrarel.core.FaultCode;

class ValueEntry
  implements NodeConstants
{
  private BinaryReader reader;
  private BinaryDataProvider stringTable;
  public int value = 0;
  public String text = null;

  public Integer boxedValue;

  public int offset;

  public ValueEntry(int offset, BinaryReader reader, BinaryDataProvider stringTable, int flags)
  {
    this.offset = offset;
    this.reader = reader;
    this.stringTable = stringTable;
    // In text mode value stays 0 and boxedValue null; otherwise text stays null until applyTo
    // fills it.
    if (flags > 0)
      this.text = stringTable.getDescription(reader.readInt(offset + 4));
    else {
      this.value = reader.readInt(offset + 0);
      this.boxedValue = new Integer(this.value);
    }
  }

  public void applyTo(FaultCode target) {
    if (this.text == null)
      this.text = this.stringTable.getDescription(this.reader.readInt(this.offset + 4));
    // Record fields map to slots: +4 to text 0, +8 to text 3, +20 to slot 4, +12 to slot 5 and +16
    // to slot 6, the last three storing both the raw int and its looked-up text; the record spans
    // at least 24 bytes.
    target.texts[0] = this.text;
    target.texts[3] = this.stringTable.getDescription(this.reader.readInt(this.offset + 8));
    target.texts[4] = this.stringTable.getDescription(this.reader.readInt(this.offset + 20));
    target.values[4] = this.reader.readInt(this.offset + 20);
    target.texts[5] = this.stringTable.getDescription(this.reader.readInt(this.offset + 12));
    target.values[5] = this.reader.readInt(this.offset + 12);
    target.texts[6] = this.stringTable.getDescription(this.reader.readInt(this.offset + 16));
    target.values[6] = this.reader.readInt(this.offset + 16);
  }
}
