/*
 * Script value that holds a byte, reports mode 1 and the name ScrByte, and renders as a single
 * leaf tree node with its decimal value.
 */
package com.Dalrarel.script;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConfigIndex extends DiagnosticNode implements EcuDataHandler
  {
	public int index;
    public byte value;  
    
    public int getMode()
    {
  	  return 1;
    }
    
    public String getName()
    {
  	  return "ScrByte";
    } 
    
    public void addToTree(DefaultMutableTreeNode parent,int indent,int mode)
    {
    	// A Java byte is signed, so the label shows values from -128 to 127.
    	parent.add(new DefaultMutableTreeNode("ScrByte: "+(new Integer(this.value)).toString()));
    }
    
    public ConfigIndex(byte b)
    {
    	this.index = 0;
    	this.value = b;
    } 
        
    public ConfigIndex(byte b,int ind)
    {
    	this.value = b;
    	this.index = ind;
    }
   }
