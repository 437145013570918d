/*
 * Script string value with mode 6. handleEvent replaces the stored text with the Catalog
 * description at index, discarding the string given to the constructor, and addToTree adds the
 * text as a leaf.
 */
package com.Dalrarel.script;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

public   class StringValue extends DiagnosticNode implements EcuDataHandler
{
  public int index;
  public String value;  
  
  public int getMode()
  {
 	  return 6;
  }
  
  public String getName()
  {
 	  return "ScrString";
  } 
  
  public void handleEvent(Catalog texts)
  {
     this.value = texts.getDescription(this.index);
  }
  
  public void addToTree(DefaultMutableTreeNode parent , int indent,int mode)
  {
	   parent.add(new   DefaultMutableTreeNode("ScrString: " + this.value)) ;
  }
  
  /**
   * With this constructor the catalog lookup later uses index 0.
   */
  public StringValue(String s)
  {
  	this.index = 0;
  	this.value = s;
  } 
    
  public StringValue(String s,int i)
  {
  	this.index = i;
  	this.value = s;
  }
  
}
