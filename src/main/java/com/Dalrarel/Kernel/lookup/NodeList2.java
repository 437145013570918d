package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

//------------------------------------------------------------------------------
// This class holds a list of bound rules that were hit
// in a lookup
//------------------------------------------------------------------------------
public class NodeList2 {
  /**
   * Each entry is built from one element of the parts array, so the list keeps the same order as
   * the source array.
   */
  public ArrayList<Bound> nodes = new ArrayList<Bound>();

  public NodeList2(ArrayValue parts) {
    for (int i = 0; i < parts.items.size(); i++) {
      // Every element must be a ValueSet; any other value type fails the cast and aborts the whole
      // list.
      nodes.add(new Bound((ValueSet) parts.items.get(i)));
    }
  }
}
