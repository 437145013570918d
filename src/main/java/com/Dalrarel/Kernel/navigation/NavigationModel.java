/*
 * Registers itself in the scratch pad under state 48 and keeps a string table whose entries are
 * updated in place. It also holds a selected index, a listener and two value settings that it
 * never reads itself. addToTree adds nothing to the tree.
 */
package com.Dalrarel.Kernel.navigation;

import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class NavigationModel extends DiagnosticNode
  implements ApiModule, EcuDataHandler
{
  public static final int KIND_NONE = 0;
  public static final int KIND_ONE = 1;
  public static final int KIND_TWO = 2;
  public int selectedIndex = 0;

  public ModuleNode listener = null;

  public int valueType = 0;
  public int valueFlag = 0;
  private Hashtable<String,KeyValuePair> entries = new Hashtable<String,KeyValuePair>();

  public NavigationModel(ScratchPad registry)
  {
    registry.addState(this, 48);
  }

  public void putValue(String key, String value)
  {
    // An existing entry is changed in place, so holders of that KeyValuePair see the new value.
    KeyValuePair val = entries.get(key);
    if (val != null)
    {
      val.value = value;
    }
    else
    {
      entries.put(key, new KeyValuePair(key, value));
    }
  }

  public String getValue(String key)
  {
    KeyValuePair val = entries.get(key);
    // Returns null both for a missing key and for a key stored with a null value.
    return val == null ? null : val.value;
  }

  public void removeValue(String key)
  {
    entries.remove(key);
  }

  public void clearValues()
  {
    entries.clear();
  }

  public int valueCount()
  {
    return entries.size();
  }

  @Override
  public int getMode()
  {
    return 84;
  }

  @Override
  public String getName()
  {
    return "SPNavigation";
  }

  @Override
  public void addToTree(DefaultMutableTreeNode parent, int verbosity, int indent)
  {
  }
}
