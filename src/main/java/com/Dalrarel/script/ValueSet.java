/*
 * Script struct value that keeps a list of field handlers and reports mode 7. It forwards catalog
 * resolution to each field in order and renders as one tree node with the fields beneath it.
 */
package com.Dalrarel.script;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ValueSet extends DiagnosticNode implements EcuDataHandler
{
	
  public int index;
  /**
   * The constructors set neither count nor typeId, so both stay 0 unless they are assigned
   * elsewhere.
   */
  public int count;
  public int typeId;
  public ArrayList <EcuDataHandler> values;
  
  
  public int getMode()
  {
 	  return 7;
  }
  
  public String getName()
  {
 	  return "ScrStruct";
  } 
  
  public void handleEvent(Catalog texts)
  {
       int i;
	   for(i=0;i<this.values.size();i++)
	   {
		  // Each field resolves its own strings, so nested lists and structs are handled
		  // recursively.
		  this.values.get(i).handleEvent(texts); 
	   }	
  }
  
  public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
  {
	  // The label uses values.size(), not count, and the fields hang under the new child node.
	  DefaultMutableTreeNode currentChild = new   DefaultMutableTreeNode("ScrStruct with Field Count "+this.values.size()) ;
	  
	  parent.add(currentChild);
	  int i;
	  for(i=0;i<this.values.size();i++)
	  {
		 this.values.get(i).addToTree(currentChild,indent,mode);		  
	  }
  }
  
  public ValueSet()
  {
	this.index = 0;
	this.values = new ArrayList <EcuDataHandler>();
  }  
  
  public ValueSet(int i)
  {
	this.index = i;
	this.values =new ArrayList <EcuDataHandler>();	
  }
  
  
}
