/*
 * Parses one statement from a data set: flags, name, display string, unit, count and arguments at
 * indexes 0 to 5, plus optional named loops at index 6. The text comes from the Catalog in scratch
 * pad state 1, looked up by the display string's index, and that index is also kept as position.
 * createMachine wraps the statement in an ActionItem, and getLoop resolves loops by reference
 * name. release clears each loop and drops references.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.Enumeration;
import java.util.Hashtable;

public class Statement implements ApplicationDataPart {

	public int flags;
	public String name, displayName, unit, text;
	public int count;

	public static final int FLAG_LOW = 3;
	public static final int FLAG_HIGH= 4;
	public int mode;

	public StateMachine stateMachine = null;
	public ScratchPad scratchPad = null;

	public int order = 0;
	public ArrayValue args;
	private Hashtable<String, Loop> loops = null;

	public int position;
	public MacroLoop parent = null;

	public Statement(ValueSet data, MacroLoop parent, ScratchPad pad) {

		this.parent = parent;
		flags = ((IntValue) data.values.get(0)).value;
		name = ((StringValue) data.values.get(1)).value;
		StringValue sv = (StringValue) data.values.get(2);
		text = ((Catalog) pad.getState(1)).getName(sv.index);
		displayName = sv.value;
		unit = ((StringValue) data.values.get(3)).value;
		count = ((IntValue) data.values.get(4)).value;
		args = (ArrayValue)data.values.get(5);

		this.position = sv.index;
		// Mode keeps the low two bits, separate from the FLAG_HIGH bit: flags 7 gives mode 3.
		this.mode = flags & FLAG_LOW;

		// Without a seventh value, loops stays null and every getLoop returns null.
		if (6<data.values.size())
			loadLoops((ArrayValue) data.values.get(6));
	}

	public Loop getLoop (String actorName) {
		// A statement that has no loops answers every name with null.
		if (loops==null || loops.size()<=0)
			return null;
		else {

			// "*" takes any available loop
			if (actorName.charAt(0)=='*')
				return loops.elements().nextElement();
			// actorName must be non-empty, since charAt(0) on an empty string throws; Hashtable
			// enumeration order is unspecified, so "*" need not give the first loop loaded.
			return loops.get(actorName);
		}
	}

	private void loadLoops (ArrayValue data) {

		for (int i=0; i<data.items.size(); i++) {

			// Created lazily, so an empty array also leaves loops null.
			if (loops==null)
				loops = new Hashtable<String, Loop>(data.items.size());
			Loop loop = new Loop((ValueSet) data.items.get(i));
			// A duplicate loop name replaces the earlier loop.
			loops.put(loop.name, loop);
		}
	}

	public ActionItem createMachine() {

		ActionItem r = new ActionItem(0, 0);
		r.setDescription(text);
		r.setDisplayName(displayName);

		r.nameIndex = position;
		// Copies the statement's order, which stays 0 unless set elsewhere.
		r.machineFlag = order;
		r.machineCount = 0;
		r.statement = this;
		r.appDataLoaded =true;
		return r;
	}
	
	/**
	 * Clears every loop and drops the parent. The parent's dispose, the one caller, releases every
	 * sibling statement in turn.
	 */
	public void release () {
		
		stateMachine = null;
		scratchPad = null;
		if (loops!=null) {
			
			Enumeration<Loop> enumerator = loops.elements();
			while (enumerator.hasMoreElements()) {
				
				Loop loop = enumerator.nextElement();
				loop.clear();
			}
			
			// After release, getLoop returns null for every name.
			loops = null;
		}
		
		parent = null;
		
	}

}
