/*
 * Groups statements under one catalog entry and turns them into an ActionItem. When there is
 * exactly one statement and it carries FLAG_HIGH, the item runs that statement directly. Otherwise
 * the item gets a ModuleNode copied from the parent item's child, with one item per statement and
 * modifiers taken from the parent's attribute bits. The display name comes from the Catalog in
 * scratch pad state 1, looked up by id. dispose releases and removes every statement.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class MacroLoop  extends Frame2 {

	public static final int FLAG= 1;
	public String name, sourceName, displayName;
	public int id;
	public int flags2;
	public ArrayList<Statement> macros = new ArrayList<Statement>();
	
	private ModuleNode buildCommand (ActionItem parent) {
		
		ModuleNode r = new ModuleNode(0);
		r.key = parent.child.key;
		r.description = parent.child.description;
		r.order = parent.child.order;
		r.levelName = parent.child.levelName;
		
		int len=macros.size();
		// Items are added in statement order, so the node's children follow the data order.
		for (int i=0; i<len; i++)
			r.addItem(macros.get(i).createMachine());
		r.addModifier(24);
		r.parent = parent.child;
		r.selectFirstActive();
		
		// Attribute bit 2 or 8 adds modifier 8, and bit 4 or 0x10 adds modifier 16; attributes
		// 0x12 set both.
		if ((parent.attributes & 2)>0 || (parent.attributes & 8)>0)
			r.addModifier(8);
		
		if ((parent.attributes & 4)>0 || (parent.attributes & 0x10)>0)
			r.addModifier(16);
		
		return r;
	}
	
	public ActionItem createChild (ActionItem parent) {
				
		ActionItem r = new ActionItem(0, 0);
		r.setDescription(displayName);
		r.setDisplayName(name);
		r.nameIndex = id;
		r.appDataLoaded = true;		
		r.machineFlag = 0;
	
		// a single flagged statement is run directly instead of through a command node
		if (macros.size()==1) {
		
			Statement macro = macros.get(0);
			// Tests the FLAG_HIGH bit: flags 5 gives 5 & 4 = 4, so the item runs directly; flags 3
			// gives 0 and falls through to a command node.
			if ((macro.flags & Statement.FLAG_HIGH)>0) {
				
				r.machineFlag = macro.order;
				r.statement = macro;
				
				return r;
			}
		}
				
		// Only this path builds a child node; the direct path above leaves the child unset.
		r.machineCount = 1;
		r.child = buildCommand(parent);
		
		return r;
	}
	
	public MacroLoop (int flags2, String name, int id, String sourceName, ScratchPad pad) {
		
		super(pad);
		this.flags2 = flags2;		
		this.name = name;
		this.id = id;
		this.sourceName = sourceName;
		this.displayName = ((Catalog) pad.getState(1)).getName(id);
		
	}

	@Override
	public void dispose() {
		
		int len=macros.size();
		// Each statement drops its loops and parent link before the list is emptied.
		for (int i=0; i<len; i++)
			
			this.macros.get(i).release();
		
		this.macros.clear();
		
	}

	
}
