/*
 * Script value that holds a short, reports mode 3 and the name ScrShort, and renders as a single
 * leaf tree node with its decimal value.
 */
package com.Dalrarel.script;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

// ---------------------------------------------------------------------------

public  class ByteValue extends DiagnosticNode implements EcuDataHandler
{
  public int index;
  public short value;   
  
  public int getMode()
  {
	  return 3;
  }

  public String getName()
  {
	  return "ScrShort";
  }

  public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
  {
	 parent.add(new DefaultMutableTreeNode("ScrShort: "+(new Integer(this.value)).toString()));
  }
  
  /**
   * The index defaults to 0 when none is given.
   */
  public ByteValue(short b)
  {
	this.index = 0;
	this.value = b;
  } 
  public ByteValue(short b,int ind)
  {
	this.value = b;
	this.index = ind;
  }
}
