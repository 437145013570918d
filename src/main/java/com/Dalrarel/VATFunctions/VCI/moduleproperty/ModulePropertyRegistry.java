/*
 * Holds two groups of per-module property lists, module and hardware. Its constructor stores it in
 * scratch pad state 31 so that module property instructions share it. Each group keeps its lists
 * both in insertion order and keyed by module name; getOrCreate adds to both and clearGroup
 * empties both.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.Kernel.entity.Frame2;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class ModulePropertyRegistry extends Frame2 implements EcuDataHandler {
	public static final int MODULE_GROUP = 0, HARDWARE_GROUP = 1;
	private static final int GROUP_EXTRA = 2;
	/**
	 * Only group numbers 0 and 1 are valid; any other value throws ArrayIndexOutOfBoundsException.
	 */
	private PropertyGroup[] groups = new PropertyGroup[2];
	
	private static final String[] groupLabels = {"Modules propreties", "Hardware properties"};
	public ModulePropertyList propertyList = null;
	
	public ModulePropertyRegistry(ScratchPad container) {
		super(container);
		container.addState(this, 31);
		for (int i=0; i<2; i++)
			groups[i] = new PropertyGroup();
	}

	@Override
	public int getMode() {
		return 60;
	}

	@Override
	public String getName() {
		return "SPModuleProperties";
	}
	
	@Override
	public void addToTree(DefaultMutableTreeNode aNode, int detail,
			int treeLevel) {
		DefaultMutableTreeNode n, child;
		n = new DefaultMutableTreeNode("Module/Hardware List Property Data");
		aNode.add(n);
		for (int g=0; g<2; g++) {
			child = new DefaultMutableTreeNode(groupLabels[g] + " Data. List Count: " + groups[g].list.size());
			n.add(child);
			// Each list's nodes go under the top node n, after the group's label node, not beneath
			// that label.
			for (int i=0; i < groups[g].list.size(); i++) {
				ModulePropertyList ll = groups[g].list.get(i);
				ll.addToTree(n, detail, treeLevel);
			}
		}
	}
	
	public ModulePropertyList findList(int group, String moduleName) {
		return groups[group].byName.get(moduleName);
	}
	
	/**
	 * The group's own list object is returned, so changes made by the caller alter the registry.
	 */
	public ArrayList<ModulePropertyList> getLists(int group) {
		return groups[group].list;
	}
	
	public ModulePropertyList getOrCreate(int group, String moduleName) {
		ModulePropertyList list = findList(group, moduleName);
		if (list == null) {
			list = new ModulePropertyList(moduleName, scratchPad);
			groups[group].list.add(list);
			groups[group].byName.put(moduleName, list);
		}
		return list;
	}
	
	public void clearGroup(int group) {
		groups[group].byName.clear();
		groups[group].list.clear();
	}

}
