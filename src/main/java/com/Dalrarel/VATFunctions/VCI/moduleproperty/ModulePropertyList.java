/*
 * Keeps one module's properties keyed by name, at most one per name. It draws them as child nodes
 * under a node that shows the module name and the property count.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.entity.Frame2;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModulePropertyList extends Frame2 {
	private Hashtable<String, ModuleProperty> properties = new Hashtable<String, ModuleProperty>();
	public String moduleName;

	public ModulePropertyList(String moduleName, ScratchPad container) {
		super(container);
		this.moduleName = moduleName;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode parent, int mode, int scope) {
		DefaultMutableTreeNode n;
		n = new DefaultMutableTreeNode(
				"Property List for Module: " + moduleName + "; Property List count: " + properties.size());
		parent.add(n);
		// Child order follows Hashtable enumeration, not the order in which properties were added.
		Enumeration<ModuleProperty> list = properties.elements();
		while (list.hasMoreElements()) {
			ModuleProperty p = list.nextElement();
			p.addToTree(n, mode, scope);
		}
	}

	public ModuleProperty find(String propName) {
		return properties.get(propName);
	}
	
	/**
	 * Properties made here share this list's scratch pad and point back to this list as their
	 * owner.
	 */
	public ModuleProperty findOrCreate(String propName) {
		ModuleProperty p = find(propName);
		if (p == null) {
			p = new ModuleProperty(propName, this, scratchPad);
			properties.put(propName, p);
		}
		return p;
	}
	
	/**
	 * Only the properties are removed; moduleName stays.
	 */
	public void clear() {
		properties.clear();
	}
}
