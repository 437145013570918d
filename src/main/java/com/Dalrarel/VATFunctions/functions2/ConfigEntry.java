/*
 * Holds a named entry whose list of ValueSet parameters starts empty.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

class ConfigEntry
{
  public String name;
  public ArrayList<ValueSet> params = new ArrayList();
  
  public ConfigEntry(String name)
  {
    this.name = name;
  }
}
