/*
 * Script value that wraps a double, reports mode 5 and the name ScrFloat, and renders as a single
 * leaf tree node showing the value.
 */
package com.Dalrarel.script;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

//---------------------------------------------------------------------------

public  class BoolValue extends DiagnosticNode  implements EcuDataHandler
{
  public int index;
  public double value; 
  
   
  
  public int getMode()
  {
	  return 5;
  }
  
  public String getName()
  {
	  return "ScrFloat";
  } 
  
  public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
  {
	 parent.add(new DefaultMutableTreeNode("ScrFloat: "+this.value));
  }
  
  /**
   * The index defaults to 0 when none is given.
   */
  public BoolValue(double v)
  {
	this.index = 0;	
	this.value = v;
  }  
  public BoolValue(double v,int ind)
  {
    this.value = v;	
	this.index = ind;
  }  
}
