/*
 * Turns the status byte of a FaultCode into a comma-separated list of labels. loadGroups reads
 * group value sets from args, each with an id, a name and rows that become ValueReader objects.
 * appendMatchingNames then picks the group named by the fault's second text and keeps the label of
 * every reader that reports a positive value. The instance registers itself under state 3 of the
 * string table, which is how FaultCodeStatusDecode finds it.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class FaultCodeStatusLookup extends BaseFunction implements EcuDataHandler {
	private static final int GROUPS_PART = 0;
	private static final int ENTRY_VALUE_PART = 0;
	private static final int GROUP_NAME_TEXT = 1;
	private static final int STATUS_VALUE = 2;
	private static final int GROUP_ID_PART = 0;
	private static final int GROUP_NAME_PART = 1;
	private static final int GROUP_ENTRIES_PART = 2;

	/**
	 * Maps group name to group; the first definition of a name wins.
	 */
	private Hashtable<String, FaultGroup> groupsByName;


	public FaultCodeStatusLookup(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
		groupsByName = new Hashtable<String, FaultGroup>();
		this.stringTable.addState(this, 3);
	}


	@Override
	public int getMode() {
		return 0x40;
	}

	@Override
	public String getName() {
		return "SPFaultCodeStatusLookup";
	}

	
	@Override
	public void addToTree(DefaultMutableTreeNode parentNode, int type, int indent) {
	}


	private void addGroup(ValueSet group) {
		String name = ((StringValue)group.values.get(1)).value;
		FaultGroup entry = groupsByName.get(name);
		// Only a new name is stored; a later group with the same name is skipped along with its
		// rows.
		if (entry == null) {
			entry = new FaultGroup(name, ((IntValue)group.values.get(0)).value);
			groupsByName.put(name, entry);
			ArrayValue data = (ArrayValue)group.values.get(2);
			for (int i=0; i<data.items.size(); i++) {
				// Each row gives its reader an int at position 0 and strings at positions 1 and 2.
				entry.entries.add(new ValueReader(scratchPad, ((IntValue)((ValueSet)data.items.get(i)).values.get(0)).value, ((StringValue)((ValueSet)data.items.get(i)).values.get(1)).value, ((StringValue)((ValueSet)data.items.get(i)).values.get(2)).value));
			}
		}
	}


	public void loadGroups() {
		// With no args nothing is loaded, and every later lookup finds no group.
		if (this.args == null) {
			return;
		} else {
			ArrayValue groups = (ArrayValue)((ValueSet)this.args).values.get(0);
			for (int i=0; i<groups.items.size(); i++) {
				addGroup((ValueSet)groups.items.get(i));
			}
		}
	}


	public void appendMatchingNames(FaultCode entry) {
		// A fault whose group name is unknown is left unchanged.
		FaultGroup group = groupsByName.get(entry.texts[GROUP_NAME_TEXT]);
		if (group == null) {
			return;
		}

		String data = "";
		for (int i=0; i<group.entries.size(); i++) {
			ValueReader item = group.entries.get(i);
			int value = item.readValue(entry.values[STATUS_VALUE]);
			// Labels keep reader order; for example, readers labelled A, B and C where only A and
			// C read a positive value give "A,C".
			if (value > 0) {
				if (data.length() == 0) {
					data = item.label;
				} else {
					data = data + "," + item.label;
				}
			}
		}
		// The mode list is set only when at least one label matched, so an earlier value is left
		// in place otherwise.
		if (data.length() > 0) {
			entry.setModeList(data);
		}
	}
}
