/*
 * Script list value that keeps an ordered list of EcuDataHandler items and reports mode 8. It
 * forwards catalog resolution to each item in order and renders itself as one tree node with the
 * items' own nodes beneath it.
 */
package com.Dalrarel.script;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public  class ArrayValue extends DiagnosticNode implements EcuDataHandler
{
  public int index;
  public ArrayList<EcuDataHandler> items;
   
  
  public int getMode()
  {
 	  return 8;
  }
  
  public String getName()
  {
 	  return "ScrList";
  } 
  
  public void handleEvent(Catalog texts)
  {
       int i;
	   for(i=0;i<this.items.size();i++)
	   {
		  this.items.get(i).handleEvent(texts); 
	   }	
  }
  
  public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
  {
	  // The label shows the item count, and the items attach under this new node rather than under
	  // parent, with indent and mode passed through unchanged.
	  DefaultMutableTreeNode currentChild = new   DefaultMutableTreeNode("ScrList with Items Count "+this.items.size()) ;
	  
	  parent.add(currentChild);
	  int i;
	  for(i=0;i<this.items.size();i++)
	  {
		 this.items.get(i).addToTree(currentChild,indent,mode);		  
	  }
  }
  
  public ArrayValue()
  {
	this.index = 0;
	this.items =new ArrayList<EcuDataHandler>();	
  } 
  
  public ArrayValue( int i)
  {
  	this.index = i;
  	this.items =new ArrayList<EcuDataHandler>();	
  }  

}
