/*
 * A mutable key/value entry held by NavigationModel.
 */
package com.Dalrarel.Kernel.navigation;

class KeyValuePair
{
  public String key;
  public String value;

  public KeyValuePair(String k, String val)
  {
    this.key = k;
    this.value = val;
  }
}
