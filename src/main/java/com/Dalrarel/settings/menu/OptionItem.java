/*
 * Describes one settings option: its control kind, a default, and either numeric values paired
 * with display names or a low/high range, plus custom sort keys for its menu. loadOption reads the
 * label, the menu's sort count, and each sort key and sort name from a Properties object. For any
 * key that is missing, it writes a default back. The write methods turn the same keys back into
 * escaped key=value lines. isEnabled decides from the component and its container whether the
 * option applies. compareTo orders items by the sortKeys entry chosen in sortKey, or by label.
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;

import java.util.ArrayList;
import java.util.Properties;

public class OptionItem implements OptionHolder, ScreenConstants, Comparable {
  
  public int type;
  /**
   * Control kind tested by isEnabled; any kind not matched there counts as enabled.
   */
  public int control;
  /**
   * Base of every property key this item reads and writes, so two items with the same key share
   * those entries.
   */
  public String key;
  /**
   * Starts equal to key, is replaced by the NAME_ property in loadOption, and is the fallback
   * order in compareSortKey.
   */
  public String label;
  public int flags;
  /**
   * Position in the owning menu, assigned by OptionMenu.loadSettings before loadOption runs; it is
   * also the default for each sort key.
   */
  public int index;
  
  public int group = 0;
  public int[] sortKeys = null;
  public String[] sortNames = null;
  
  /**
   * Number of custom sort orders, read from the key SortCount_ plus the menu name, which is the
   * same for every item of the menu; 0 leaves sortKeys and sortNames null.
   */
  public int sortCount = 0;
  
  public static final int SORT_BY_NAME = 0;
  public static final int SORT_BY_VALUE = 1;
  
  /**
   * Index into sortKeys used by compareSortKey; -1, or any value outside sortKeys, makes it
   * compare labels instead.
   */
  public int sortKey = -1;
  
  /**
   * Holds either one value per entry of valueNames or a two-element low/high range.
   */
  public double[] values = null;
  public String[] valueNames = null;
  /**
   * When this is 4, setNames assigns bit values instead of indices.
   */
  public int format;

  /**
   * The first argument is stored in type and the second in control, so a caller passing cType
   * first, as OptionMenu.addNumber does, gets it stored in type.
   */
  public OptionItem(int mask, int cType ,int defaultValue, String name, int dType) {
    this.type = mask;
    this.control = cType;
    this.flags = defaultValue;
    this.key = name;
    this.label = name;
    this.format = dType;
  }
  
  private static final char[] HEX_DIGITS = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
  };
  
  /**
   * Adds a line only when the property exists, so missing keys produce no output. The key is
   * escaped with every space backslashed, while the value has only a leading space backslashed.
   */
  private void writeEntry(String key2, Properties settings, ArrayList<String> lines) {
    String value = settings.getProperty(key2);
    if (value == null) {
      return;
    }

    String key = escapeProperty(key2, true);
    value = escapeProperty(value, false);
    lines.add(key + "=" + value);
  }
  
  /**
   * Builds the same key loadOption reads, so a saved line restores the label.
   */
  public void writeName(String menuName, Properties settings, ArrayList<String> lines) {
    writeEntry("NAME_" + menuName + "_" + this.key, settings, lines);
  }

  /**
   * Writes the menu-wide count line and returns this item's loaded count, which the caller uses as
   * the number of sort blocks to write.
   */
  public int writeSortCount(String menuName, Properties settings, ArrayList<String> lines) {
    writeEntry("SortCount_" + menuName, settings, lines);
    return this.sortCount;
  }
  
  public void writeSortKey(int i, String menuName, Properties settings, ArrayList<String> lines) {
    writeEntry("Sort" + String.valueOf(i) + "_" + menuName + "_" + this.key, settings, lines);
  }
  
  public void writeSortName(int i, String menuName, Properties settings, ArrayList<String> lines) {
    writeEntry("SortName" + String.valueOf(i) + "_" + menuName, settings, lines);
  }

  public int loadOption(String menuName, Properties settings) {
    // Set to 1 once any missing key has been filled with a default, telling the caller the
    // settings changed and need saving.
    int updates = 0;
    String nameKey = "NAME_" + menuName + "_" + this.key;
    String value = settings.getProperty(nameKey);
    if (value != null) {
      label = value;
    }
    else {
      settings.setProperty(nameKey, this.key);
      updates = 1;
    }
    
    String sortKey = "SortCount_" + menuName;
    value = settings.getProperty(sortKey);
    if (value != null) {
      try {
        // The char cast keeps only the low 16 bits, so the count always lands in 0..65535; for
        // example, -1 becomes 65535.
        this.sortCount = (char)Integer.valueOf(value).intValue();
      }
      catch (NumberFormatException ex) {
        this.sortCount = 0;
      }
    }
    else {
      // A missing count is stored as the current value, 0 for a fresh item, so later items of the
      // same menu read it back instead of adding it again.
      settings.setProperty(sortKey, String.valueOf(this.sortCount));
      updates = 1;
    }
    if (this.sortCount == 0) {
      return updates;
    }
    this.sortKeys = new int[this.sortCount];
    this.sortNames = new String[this.sortCount];
    
    for (int i = 0; i < this.sortCount; ++i) {
      // Defaults to the item's menu position, so an unset custom order sorts the same as the
      // default order.
      this.sortKeys[i] = this.index;
      sortKey = "Sort" + String.valueOf(i) + "_" + menuName + "_" + this.key;
      value = settings.getProperty(sortKey);
      if (value != null) {
        try {
          this.sortKeys[i] = Integer.valueOf(value);
        }
        catch (NumberFormatException ex) {
          // A value that fails to parse falls back to the position but is not rewritten in the
          // settings.
          this.sortKeys[i] = this.index;
        }
      }
      else {
        settings.setProperty(sortKey, String.valueOf(this.sortKeys[i]));
        updates = 1;
      }
      this.sortNames[i] = "Custom : " + String.valueOf(i);
      // This key has no item part, so all items of the menu share one name per order, and the
      // first item to find it missing writes the default.
      sortKey = "SortName" + String.valueOf(i) + "_" + menuName;
      value = settings.getProperty(sortKey);
      if (value != null) {
        this.sortNames[i] = value;
      }
      else {
        settings.setProperty(sortKey, this.sortNames[i]);
        updates = 1;
      }
    }   
    
    return updates;
  }
  
  // Decides by the control kind whether this option applies to the component.
  public boolean isEnabled(LayoutComponent component) {

    if (this.control == 8) {
      return  ((component.state.container.state.id == 46) ||
               (component.state.container.state.id == 48) ||
               (component.state.container.state.id == 113) ||
               (component.state.container.state.id == 41));
    }

    // Kinds 3 and 4 are disabled for these four container layout types and for any container
    // isSpecialType reports as positive.
    if ((this.control == 3) || (this.control == 4)) {
      if ((component.state.container.state.layoutType == 2) ||
          (component.state.container.state.layoutType == 4) ||
          (component.state.container.state.layoutType == 5) ||
          (component.state.container.state.layoutType == 1)) {
        return false;
      }
      if (JsComponentFactory.isSpecialType(component.state.container) > 0) {
        return false;
      }
      return true;
    }

    if (this.control == 5) {
      if (JsComponentFactory.isSpecialType(component.state.container) > 0) {
        return false;
      }
      if ((component.state.container.state.layoutType == 2) ||
          (component.state.container.state.layoutType == 4)) {
        return false;
      }
      // In container layout type 1, kind 5 is disabled for alignments 0, 1 and 2, while kind 6
      // below is disabled for 0, 3 and 4.
      if ((component.state.container.state.layoutType == 1) &&
          (component.state.alignment == 0 ||
          component.state.alignment == 1 ||
          component.state.alignment == 2)) {
        return false;
      }
      return true;
    }

    if (this.control == 6) {
      if (JsComponentFactory.isSpecialType(component.state.container) > 0) {
        return false;
      }
      if ((component.state.container.state.layoutType == 2) ||
          (component.state.container.state.layoutType == 4)) {
        return false;
      }
      if ((component.state.container.state.layoutType == 1) &&
          (component.state.alignment == 0 ||
          component.state.alignment == 3 ||
          component.state.alignment == 4)) {
        return false;
      }
      return true;
    }

    if (this.control == 11) {
      return (component.state.container.getDefaultIntValues() != null);
    }

    if (this.control == 14) {
      return (component.getIntValuesList() != null);
    }

    // Unlike the other kinds, 15 and 16 test the component's own layout type, not its container's.
    if ((this.control == 15) || (this.control == 16)) {
      return  ((component.state.layoutType == 2) ||
               (component.state.layoutType == 4));
    }

    if ((this.control ==12) || (this.control == 13)) {
      return (component.state.container.state.layoutType == 2);
    }

    return true;
  }
  
  /**
   * Uses exact double equality, so a value matches only if stored bit for bit; returns -1 when
   * values is null or nothing matches.
   */
  public int indexOfValue(double value) {
    if (this.values == null) {
      return -1;
    }

    for (int i=0;i<this.values.length; i++) {

      if (this.values[i] == value) {
        return i;
      }
    }
    return -1;
  }

  /**
   * name must not be null, since compareTo is called on it; matching is exact and case-sensitive.
   */
  public int indexOfName(String name) {
    if (this.valueNames == null) {
      return -1;
    }

    for (int i = 0; i < this.valueNames.length; i++) {
      if (name.compareTo(this.valueNames[i]) == 0) {
        return i;
      }
    }
    return -1;
  }

  /**
   * A missing array or an out-of-range index yields 0.0 instead of an exception.
   */
  public double valueAt(int i) {

    return  (this.values != null && i  >= 0 && i < this.values.length) ?
             this.values[i] :
             0.0;
  }

  public String nameAt(int i) {

    return  (this.valueNames != null && i  >= 0 && i < this.valueNames.length) ?
             this.valueNames[i] :
             "";
  }

  /**
   * Rebuilds both arrays at names.length. With format 4, three names get values 1, 2 and 4 so they
   * can be combined as flags; otherwise they get 0, 1 and 2. The shift is on int, so a 32nd name
   * would get a negative value.
   */
  public void setNames(String[] names) {

    int i;
    this.values = new double[names.length];
    this.valueNames = new String[names.length];
    for (i=0;i<names.length;i++) {
 
      if (this.format == 4) {
        this.values[i] = (1 << i);
      }
      else {
        this.values[i] = i;
      }
      this.valueNames[i] = names[i];
    }
  }

  /**
   * Replaces only values; valueNames keeps whatever it held, so nameAt can still return earlier
   * names.
   */
  public void setRange(double low, double high) {
     this.values = new double[2];
     this.values[0] = low;
     this.values[1] = high;
  }

  static public final int BORDER_NONE = 0;
  static public final int BORDER_LINE = 1;
  static public final int BORDER_RAISED = 2;
  static public final int BORDER_LOWERED = 3;
  static public final int BORDER_ETCHED = 4;
  static public final int BORDER_HGROOVE = 5;
  static public final int BORDER_SHADOW_1 = 6;
  static public final int BORDER_SHADOW_2 = 7;
  static public final int BORDER_SHADOW_4 = 8;

  /**
   * The values are listed as 2, 4, 0, so list position differs from value: indexOfValue(0.0)
   * returns 2, the CENTER entry.
   */
  public void setHorizontalAlign() {

    this.values = new double[3];

    this.values[0] = 2.0;
    this.values[1] = 4.0;
    this.values[2] = 0.0;
    this.valueNames = new String[3];
    this.valueNames[0] = "LEFT"; //#LangRes
    this.valueNames[1] = "RIGHT"; //#LangRes
    this.valueNames[2] = "CENTER"; //#LangRes
  }

  /**
   * TOP is 1, BOTTOM is 3 and CENTER is 0, stored at positions 0, 1 and 2.
   */
  public void setVerticalAlign() {
    this.values = new double[3];

    this.values[0] = 1.0;
    this.values[1] = 3.0;
    this.values[2] = 0.0;
    this.valueNames = new String[3];
    this.valueNames[0] = "TOP"; // #LangRes
    this.valueNames[1] = "BOTTOM"; //#LangRes
    this.valueNames[2] = "CENTER"; //#LangRes
  }

  /**
   * Each value equals its position, so list index and border constant are interchangeable here.
   */
  public void setBorderStyles() {
    this.values = new double[9];
    this.values[0] = BORDER_NONE;
    this.values[1] = BORDER_LINE;
    this.values[2] = BORDER_RAISED;
    this.values[3] = BORDER_LOWERED;
    this.values[4] = BORDER_ETCHED;
    this.values[5] = BORDER_HGROOVE;
    this.values[6] = BORDER_SHADOW_1;
    this.values[7] = BORDER_SHADOW_2;
    this.values[8] = BORDER_SHADOW_4;
    
    this.valueNames = new String[9];
    this.valueNames[0] = "None"; // #LangRes
    this.valueNames[1] = "Line"; // #LangRes
    this.valueNames[2] = "Raised"; // #LangRes
    this.valueNames[3] = "Lowered"; // #LangRes
    this.valueNames[4] = "Etched"; // #LangRes
    this.valueNames[5] = "ELBorder"; //#LangRes
    this.valueNames[6] = "Shadow Small"; // #LangRes
    this.valueNames[7] = "Shadow Medium"; // #LangRes
    this.valueNames[8] = "Shadow Big"; // #LangRes
  }

  /**
   * Both items are indexed with this item's sortKey, which OptionMenu.buildSortOrder sets on every
   * item before sorting. For example, with sortKey 1 and keys 5 versus 3, it returns 1, and equal
   * keys return 0. If either side has no key at that index, the labels are compared instead.
   */
  public int compareSortKey(OptionItem item) {
    if (this.sortKey < 0 || this.sortKeys == null || this.sortKey >= this.sortKeys.length) {
      return(this.label.compareTo(item.label));
    }
    if (item.sortKeys == null || this.sortKey >= item.sortKeys.length) {
      return(this.label.compareTo(item.label));
    }
    
    if (this.sortKeys[this.sortKey] > item.sortKeys[this.sortKey]) {
      return 1;
    }
    if (this.sortKeys[this.sortKey] < item.sortKeys[this.sortKey]) { 
      return -1;
    }
    return 0;
  }

  /**
   * Produces the escaped form that java.util.Properties.load reads back. For example, the value a
   * b=c becomes a b\=c, while as a key it becomes a\ b\=c.
   */
  private String escapeProperty(String theString, boolean escapeLeadingSpace) {
    int len = theString.length();
    // Only the initial capacity; the buffer grows if six-character unicode escapes need more, and
    // a doubled length that overflows to negative is clamped.
    int bufLen = len * 2;
    if (bufLen < 0) {
      bufLen = Integer.MAX_VALUE;
    }

    StringBuffer outBuffer = new StringBuffer(bufLen);

    for(int x=0; x<len; x++) {
      char aChar = theString.charAt(x);
      // Handle common case first, selecting largest block that
      // avoids the specials below
      if ((aChar > 61) && (aChar < 127)) {
        if (aChar == '\\') {outBuffer.append('\\'); outBuffer.append('\\');  continue;}
        outBuffer.append(aChar);
        continue;
      }
      switch(aChar) {
        case ' ':
          // A space is escaped at position 0 always, and at every position when escapeLeadingSpace
          // is true.
          if (x == 0 || escapeLeadingSpace) outBuffer.append('\\');
          outBuffer.append(' ');
          break;
        case '\t':outBuffer.append('\\'); outBuffer.append('t'); break;
        case '\n':outBuffer.append('\\'); outBuffer.append('n'); break;
        case '\r':outBuffer.append('\\'); outBuffer.append('r'); break;
        case '\f':outBuffer.append('\\'); outBuffer.append('f'); break;
        case '=': // Fall through
        case ':': // Fall through
        case '#': // Fall through
        case '!':
          outBuffer.append('\\'); outBuffer.append(aChar);
          break;
        default:
          // Control characters and anything above tilde become a backslash-u escape with four hex
          // digits; for example, 0xE9 gives u00E9 after the backslash.
          if (((aChar < 0x0020) || (aChar > 0x007e))) {
              outBuffer.append('\\');
              outBuffer.append('u');
              outBuffer.append(hexDigit(aChar, 3));
              outBuffer.append(hexDigit(aChar, 2));
              outBuffer.append(hexDigit(aChar, 1));
              outBuffer.append(hexDigit(aChar, 0));
          }
          else {
              outBuffer.append(aChar);
          }
      }
    }
    return outBuffer.toString();
  }
  
  /**
   * Shifts right 4 bits per nibble and masks the low four, so hexDigit(0xE9, 1) gives E and nibble
   * 0 gives 9.
   */
  private static char hexDigit(int digit, int nibble) {
    return HEX_DIGITS[(digit >> (nibble << 2)) & 0xF];
  }

  /**
   * Casts without a check, so comparing with anything other than an OptionItem throws
   * ClassCastException.
   */
  @Override
  public int compareTo(Object obj) {
    return compareSortKey((OptionItem) obj);
  }

}
