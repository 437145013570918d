/*
 * A named loop whose rows are written into a state machine one per call of next. Every row shares
 * the rows list, which gathers each distinct index pair used by any row so a write can reset them
 * all first. The cursor starts at -1 and wraps back after the last row.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.core.StateMachine;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class Loop implements ApplicationDataPart {

	public String name;
	public ArrayList<IndexPair> rows = new ArrayList<IndexPair>();
	public ArrayList<LoopRow> chunks;
	private int cursor = -1;
	
	public Loop(ValueSet data) {
	
		name = ((StringValue) data.values.get(1)).value;
		loadChunks((ArrayValue) data.values.get(2));
	}
	
	private void loadChunks (ArrayValue data) {
	
		chunks = new ArrayList<LoopRow>(data.items.size());
		for (int i=0; i<data.items.size(); i++) {
			
			chunks.add(new LoopRow(rows, (ValueSet) data.items.get(i)));
		}
	}
	
	public int next (StateMachine machine) {
	
		cursor ++;
		// With 3 rows the cursor goes 0, 1, 2 (each returning 1), then 3 triggers a reset and
		// returns 0.
		if (cursor>=chunks.size()) {
			
			reset();
			return 0;
		}
		chunks.get(cursor).writeTo(machine);
		return 1;
	}
	
	public void reset () {
		
		cursor=-1;
	}
	
	public int getCursor () {
		
		return cursor;
	}
	
	/**
	 * Drops each row's lists and empties the shared list; the loop holds no rows afterwards.
	 */
	public void clear () {
		
		if (chunks!=null) {
			
			
			for (int i=0; i<chunks.size(); i++) {
				
				chunks.get(i).reset();
			}
			
			chunks = null;
		}
		
		rows.clear();
	}

}
