/*
 * Holds one named text value in a module's property list and shows it as a single tree node.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.entity.Frame2;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModuleProperty extends Frame2 {
	public String name;
	/**
	 * Starts empty, so a property that was never set shows an empty value in the tree.
	 */
	public String value = "";
	public ModulePropertyList owner;
	
	public ModuleProperty(String name, ModulePropertyList owner, ScratchPad container) {
		super(container);
		this.name = name;
		this.owner = owner;
	}
	
	@Override
	public void addToTree(DefaultMutableTreeNode parent, int mode, int scope) {
		DefaultMutableTreeNode n;
		n = new DefaultMutableTreeNode("Property: " + name + "; Value: " + value);
		parent.add(n);
	}
}
