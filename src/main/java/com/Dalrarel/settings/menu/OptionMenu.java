/*
 * Gathers OptionItems into a named menu, creates them through the add helpers and keeps several
 * display orders for them. loadSettings gives each item its position and lets it load its label
 * and sort keys from a Properties object. It then builds order 0 as insertion order, order 1 by
 * label, and one order per custom sort key. itemAt maps a display position through a chosen order.
 * appendSettings writes the same keys back as lines and relies on loadSettings having run, so that
 * item 0 knows the sort count. Both methods need at least one item, since they read items.get(0).
 */
package com.Dalrarel.settings.menu;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.GraphicsSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

public class OptionMenu implements OptionHolder, ScreenConstants {

  public String menuName;
  public String label = null;
  /**
   * One row per order, mapping display position to item index; -1 marks an item hidden in that
   * order. Stays null until loadSettings.
   */
  private int[][] sortOrders = null;
  /**
   * One label per order, parallel to sortOrders.
   */
  public String[] sortNames = null;
  public ArrayList<OptionItem> items = new ArrayList<OptionItem>();
  public int order;
  /**
   * Supplies the color, group and font name lists used by the sort-related add methods; set in the
   * constructor.
   */
  public GraphicsSetup owner;

  public OptionMenu(ScratchPad scratchPad, String name) {
    this(scratchPad, name, 1);
  }

  public void appendSettings(Properties settings, ArrayList<String> lines) {
    lines.add(" ");
    lines.add(" ");
    for (int i = 0; i < items.size(); i++) {
      items.get(i).writeName(menuName, settings, lines);
    }
    lines.add(" ");
    // Only item 0 writes the count line, because the key is shared by the whole menu; its loaded
    // count decides how many sort blocks follow.
    int s = items.get(0).writeSortCount(menuName, settings, lines);
    for (int j = 0; j < s; ++j) {
      // The sort name line is written only in the first pass, for custom order 0.
      if (j == 0) {
        lines.add(" ");
        items.get(0).writeSortName(j, menuName, settings, lines);
      }
      lines.add(" ");
      for (int i = 0; i < items.size(); i++) {
        items.get(i).writeSortKey(j, menuName, settings, lines);
      }
    }
  }

  public int loadSettings(Properties settings) {
    int updates = 0;
    int maxSort = 0;

    for (int i = 0; i < items.size(); i++) {
      OptionItem item = items.get(i);
      item.index = i;
      if (item.loadOption(menuName, settings) != 0) {
        updates = 1;
      }
      // Every item reads the same count key, and the first writes it if missing, so the last
      // item's count equals all of them.
      maxSort = item.sortCount;
    }
    // The two fixed orders come first: a count of 2 gives four orders, namely Default, Sort by
    // name, and custom orders 0 and 1.
    int maxOrders = maxSort + 2;

    sortNames = new String[maxOrders];
    sortOrders = new int[maxOrders][];

    for (int j = 0; j < maxOrders; ++j) {
      // Allocated before building because buildSortOrder writes straight into this row.
      sortOrders[j] = new int[items.size()];
      if (0 == j) {
        sortNames[j] = "Default";
        initDefaultSort();
      }
      else if (1 == j) {
        sortNames[j] = "Sort by name";
        buildSortOrder(-1, 1);
      }
      else {
        // Set before buildSortOrder so that the first item's stored sort name, when present,
        // overwrites this fallback label.
        sortNames[j] = "Order " + String.valueOf(j - 2);
        buildSortOrder(j - 2, j);
      }
    }

    return updates;
  }
  
  private void initDefaultSort() {
    for (int i = 0; i < this.items.size(); i++) {
      sortOrders[0][i] = i;
    }
  }
  
  /**
   * Sets the chosen key index on every item so that compareTo treats all of them alike, then sorts
   * a copy so items keeps its order. Collections.sort is stable, so ties keep insertion order. The
   * items keep this call's sortKey afterwards, and the method always returns 0.
   */
  private int buildSortOrder(int selectedSortIndex, int writeIndex) {
    ArrayList<OptionItem> copy = new ArrayList<OptionItem>(this.items.size());
    OptionItem firstItem = items.get(0);
    if (selectedSortIndex >= 0 && firstItem.sortNames != null && selectedSortIndex < firstItem.sortNames.length) {
      sortNames[selectedSortIndex + 2] = firstItem.sortNames[selectedSortIndex];
    }

    
    for (int i = 0; i < this.items.size(); i++) {
      items.get(i).sortKey = selectedSortIndex;
      copy.add(items.get(i));
    }
    Collections.sort(copy);

    for (int i = 0; i < this.items.size(); i++) {
      OptionItem item = copy.get(i);
      // Keys at or below -9999 sort first and are written as -1, which hides them. For example,
      // keys 5, -9999 and 2 on items 0, 1 and 2 give the row -1, 2, 0.
      if (selectedSortIndex >= 0 && item.sortKeys != null && selectedSortIndex < item.sortKeys.length && item.sortKeys[selectedSortIndex] <= -9999) {
        sortOrders[writeIndex][i] = -1;
      }
      else {
        sortOrders[writeIndex][i] = item.index;
      }
    }
    
    return 0;
    
  }

  // Returns the item at position i in the given sort order, or null when the item is hidden in it.
  public OptionItem itemAt(int i, int order) {
    // Falls back to insertion order before loadSettings has run, or when order or i lies beyond
    // the built rows.
    if (sortOrders == null || order >= sortOrders.length || sortOrders[order] == null || i >= sortOrders[order].length) {
      return this.items.get(i);
    }
    if (sortOrders[order][i] < 0) {
      return null;
    }
    return this.items.get(sortOrders[order][i]);
  }

  /**
   * Field initializers, including the empty items list, run before this body, and owner is
   * assigned before buildPropertySheet is called.
   */
  public OptionMenu(ScratchPad scratchPad, String name, int sheetOption) {
    this.menuName = name;
    this.owner = (GraphicsSetup) scratchPad.getState(3);
    LayoutComponent.buildPropertySheet(this, sheetOption);
  }

  public OptionItem addItem(OptionItem item) {
    this.items.add(item);
    return item;
  }

  public void addZoomOption(int cType) {
    addYesNo("Zoomable", cType);
  }

  public void init() {
  }

  public OptionItem addYesNo(String name, int cType) {
    // Stored with cType as type, control 9 and format 3, so setNames gives the values 0 for No and
    // 1 for Yes.
    OptionItem item = new OptionItem(cType, 9, 0, name, 3);

    String[] yesNoValues = {
        "No", // #$NON-NLS$
        "Yes"
    }; // #$NON-NLS$
    item.setNames(yesNoValues);
    items.add(item);
    return item;
  }

  public void addVariation(int defaultValue, String[] names) {
    // Every item added here uses the key Variation, so two of them in one menu would share
    // property entries.
    OptionItem item = new OptionItem(0, 2, defaultValue, "Variation",
        3);
    item.setNames(names);
    items.add(item);
  }

  /**
   * Goes through addMaskedFlags with mask 0 and format 4, so the choices get bit values 1, 2, 4
   * rather than indices.
   */
  public void addChoice(int defaultValue, String[] names) {
    addFlags(defaultValue, 1, names);
  }

  public void addFlags(int defaultValue, int cType, String[] names) {
    addMaskedFlags(0, defaultValue, cType, names);
  }

  public OptionItem addRange(int defaultValue, int cType, String name, double low,
      double high) {
    // Fixes the second constructor argument to 9 and, through addNumber, the format to 2.
    return addSizedRange(defaultValue, 9, cType, name, low,
        high);
  }

  public OptionItem addSizedRange(int defaultValue, int dType, int cType, String name,
      double low, double high) {
    return addNumber(defaultValue, dType, cType, name, low, high, 2);
  }

  public void addMaskedFlags(int mask, int defaultValue, int cType,
      String[] names) {
    // Format 4 makes setNames assign bit values, and the key is always Flags.
    OptionItem item = new OptionItem(mask, cType, defaultValue, "Flags",
        4);
    item.setNames(names);
    items.add(item);
  }

  public OptionItem addNumber(int defaultValue, int dType, int cType, String name,
      double low, double high, int pType) {
    // The argument order differs from the constructor's parameter names: cType goes to type, dType
    // to control and pType to format.
    OptionItem item = new OptionItem(cType, dType, defaultValue, name,
        pType);
    item.values = new double[2];

    item.values[0] = low;
    item.values[1] = high;

    this.items.add(item);
    return item;
  }

  public OptionItem addChoiceList(int defaultValue, String name, int cType, String[] names) {
    OptionItem item = new OptionItem(cType, 9, defaultValue, name, 3);
    item.setNames(names);
    this.items.add(item);
    return item;
  }

  public void addSortable(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 3);
    // Needs owner to be set, as the constructor does, before this call.
    this.owner.fillColorNames(item);
    this.items.add(item);
  }

  public void addSortedFlag(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 9);
    // Marked as group 1, like items from addSortKey, while addSortable and addSortName leave group
    // at 0.
    item.group = 1;
    item.setNames(this.owner.colorNames);
    this.items.add(item);
  }

  public void addSortCount(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 3);
    this.owner.fillGroupNames(item);
    this.items.add(item);
  }

  public void addSortName(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 3);
    this.owner.fillFontNames(item);
    this.items.add(item);
  }

  public void addSortKey(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 9);
    item.group = 1;
    item.setNames(this.owner.fontNames);
    this.items.add(item);
  }

  public void addTop(int cType, String name) {
    // Delegates with default 0, so the item gets the horizontal LEFT, RIGHT, CENTER list.
    addLeftAlign(0, cType, name);
  }

  public void addLeftAlign(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 9, defaultValue, name, 3);
    item.setHorizontalAlign();
    this.items.add(item);
  }

  public void addBottom(int cType, String name) {
    // Delegates with default 0, so the item gets the vertical TOP, BOTTOM, CENTER list.
    addVerticalAlign(0, cType, name);
  }

  public void addVerticalAlign(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 9, defaultValue, name, 3);
    item.setVerticalAlign();
    this.items.add(item);
  }

  public void addBorderStyle(int defaultValue, int cType, String name) {
    OptionItem item = new OptionItem(cType, 9, defaultValue, name, 3);
    item.setBorderStyles();
    this.items.add(item);
  }

  public OptionItem addSelectList(int defaultValue, String name, int cType, String[] names) {
    // Uses control 10 and format 9, like the owner-backed lists, but with names the caller
    // supplies.
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 9);
    item.setNames(names);
    this.items.add(item);
    return item;
  }

  public OptionItem addAlignList(int defaultValue, String name, int cType) {
    OptionItem item = new OptionItem(cType, 10, defaultValue, name, 9);
    item.setHorizontalAlign();
    this.items.add(item);
    return item;
  }

}
