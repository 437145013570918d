/*
 * Holds a named group of ConfigEntry items that is enabled by default and starts with no entries.
 */
package com.Dalrarel.VATFunctions.functions2;

import java.util.ArrayList;

class ConfigGroup
{
  public String name;
  public boolean enabled = true;
  
  public ArrayList<ConfigEntry> entries = new ArrayList();
  
  public ConfigGroup(String name)
  {
    this.name = name;
  }
}
