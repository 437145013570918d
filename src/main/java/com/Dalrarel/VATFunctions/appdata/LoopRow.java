/*
 * One row of a Loop, holding the index pairs it sets. While loading, each pair goes into this
 * row's entries and, when no shared pair has the same start, also into the list shared by every
 * row of the loop. writeTo resets all shared pairs in the machine and then applies this row's
 * pairs as overrides.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

class LoopRow implements ApplicationDataPart {

	
	public ArrayList<IndexPair> entries;
	private ArrayList<IndexPair> sharedEntries;
	
	public LoopRow (ArrayList<IndexPair> sharedEntries, ValueSet data) {
		
		this.sharedEntries = sharedEntries;	
		loadEntries((ArrayValue) data.values.get(1));
	}
	
	public void reset () {
		entries = null;
		sharedEntries = null;
	}
	
	public void writeTo (StateMachine machine) {
		
		// Reset first, then override, so pairs set only by an earlier row do not stay set.
		machine.resetStates(sharedEntries);
		for (int i=0; i<entries.size(); i++) {

			machine.setOverride(entries.get(i));
		}

	}
	
	private void loadEntries (ArrayValue data) {
		
		entries = new ArrayList<IndexPair>(data.items.size());
		for (int i=0; i<data.items.size(); i++) {

			loadEntry((ValueSet) data.items.get(i));
		}
	}
	
	private void loadEntry (ValueSet data) {
	
		IndexPair entry = new IndexPair(((IntValue) data.values.get(1)).value, ((IntValue) data.values.get(2)).value);
		entries.add(entry);
		// Matching is by start only: with shared (5,7), loading (5,9) adds it to entries but not
		// to the shared list.
		if (findSharedEntry(entry)==null) {

			sharedEntries.add(entry);
		}
		
	}
	
	private IndexPair findSharedEntry (IndexPair entry) {
		
		for (int i=0; i<sharedEntries.size(); i++) {

			if (sharedEntries.get(i).start==entry.start) {

				// Returns the argument, not the found pair; callers only test for null.
				return entry;
			}
		}
		
		return null;
	}

}
