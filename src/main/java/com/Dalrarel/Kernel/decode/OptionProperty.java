/*
 * A mutable name/value pair for one option property, added to a Swing tree as a single text node.
 */
package com.Dalrarel.Kernel.decode;

import javax.swing.tree.DefaultMutableTreeNode;

public class OptionProperty
{
  public String name;
  public String value;

  public OptionProperty(String name, String value)
  {
    this.name = name;
    this.value = value;
  }

  public void populateTree(DefaultMutableTreeNode root, int verbosity, int indent)
  {
    root.add(new DefaultMutableTreeNode("Prop Name: " + this.name + "; Prop Value: " + this.value));
  }
}
