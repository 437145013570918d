/*
 * Script value that holds an int, reports mode 4 and the name ScrLong, and renders as a single
 * leaf tree node with its decimal value.
 */
package com.Dalrarel.script;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

public class IntValue extends DiagnosticNode implements EcuDataHandler{

 public int index;
 public int value;
 
 
 
 public int getMode()
 {
       return 4;
 }

 public String getName()
 {
       return "ScrLong";
 }

 public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
 {
         parent.add(new DefaultMutableTreeNode("ScrLong: "+(new Integer(this.value)).toString()));
 }

 /**
  * The index defaults to 0 when none is given.
  */
 public IntValue(int v)
 {
         this.index = 0;
         this.value = v;
 } 
 public IntValue(int v,int ind)
 {
         this.value = v;
         this.index = ind;
 }

}
