package com.Dalrarel.Kernel.lookup;

//------------------------------------------------------------------------------
// Holds a key value and the level it belongs to
//------------------------------------------------------------------------------
class Selector {
  public String value;
  public int id;

  /**
   * The argument is the rule level this selector files its entry under.
   */
  public Selector(int min) {
    id = min;
  }

  public Selector() {
  }

  /**
   * Both fields are overwritten, including the level, which moves where the entry is stored.
   */
  public void copyFrom(Selector cs) {
    value = cs.value;
    id = cs.id;
  }
}
