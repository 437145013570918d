/*
 * Declares the lookups a loaded data set offers: items, child nodes and state machines fetched by
 * index together with a ScratchPad, settings, labels, names and descriptions by index, and index
 * searches by name or fault code. ActionItem relies on getSetting to turn stored slot counts into
 * handlers and on getDescription to fill its display name.
 */
package com.Dalrarel.b.fileformat;

import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;

public abstract interface Catalog
{
  /**
   * NOT_FOUND and NO_INDEX share -1, while ZERO and FIRST_INDEX share 0 and ONE and SECOND_INDEX
   * share 1; interface fields are implicitly public static final.
   */
  public static final int NOT_FOUND = -1;
  public static final int ZERO = 0;
  public static final int ONE = 1;
  public static final String EMPTY_TEXT = "";
  public static final int NO_INDEX = -1;
  public static final int FIRST_INDEX = 0;
  public static final int SECOND_INDEX = 1;

  /**
   * The abstract modifiers are implicit for interface methods, and an implementer must supply
   * every one.
   */
  public abstract ActionItem getItem(ScratchPad pad, int index);

  public abstract ModuleNode getChild(ScratchPad pad, int index, int childIndex);

  public abstract StateMachine getMachine(ScratchPad pad, int index);

  public abstract StateMachine getMachineAt(ScratchPad pad, int index);

  public abstract StateMachine getNamedMachine(ScratchPad pad, String name, int index);

  public abstract EcuDataHandler getSetting(int index);

  public abstract String getLabel(int index);

  public abstract int getKind(int index);

  public abstract int lookupIndex(String name);

  public abstract int[] getIndices(String name);

  public abstract int getParentIndex(int index);

  public abstract int indexOf(FaultCode faultCode);

  public abstract int findIndex(String name);

  public abstract int resolveIndex(String name, int index);

  public abstract NamedValue[] getLinks();

  public abstract void attach(ScratchPad pad, int index);

  public abstract int getSize();

  public abstract int getStartIndex();

  public abstract String getTitle();

  public abstract NamedValue getRoot();

  public abstract String getName(int index);

  public abstract String getDescription(int index);

  public abstract String translate(String text);

  public abstract int getVersion();

  public abstract boolean isEnabled();

  public abstract String getText(int index, String text);
}
