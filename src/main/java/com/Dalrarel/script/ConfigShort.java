/*
 * Script value that holds an int, reports mode 2, and renders as a single leaf tree node labelled
 * with its decimal value.
 */
package com.Dalrarel.script;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConfigShort extends DiagnosticNode implements EcuDataHandler{

  public int index;
 public int value;
 
 
 public int getMode()
 {
       return 2;
 }

 public String getName()
 {
       return "ScrByte";
 }

 public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
 {
         parent.add(new DefaultMutableTreeNode("ScrInt: "+(new Integer(this.value)).toString()));
 }
 /**
  * The index defaults to 0 when none is given.
  */
 public ConfigShort(int v)
 {
         this.index = 0;
         this.value = v;
 }
 public ConfigShort(int v,int ind)
 {
         this.value = v;
         this.index = ind;
 }

}
