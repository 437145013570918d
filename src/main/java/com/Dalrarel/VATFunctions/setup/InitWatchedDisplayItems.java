/*
 * Defines the rows of the watched-items screen. The constructor takes the watch data store from
 * string-table slot 4, or creates one, and keeps the item array from argument index 0. Each
 * execute clears row group 0 and adds one entry per item from its label, unit and format strings,
 * so repeated runs replace the entries rather than append.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.graph.display.SpWatchDataStore;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

/**
 * Watched Items Display Initialization function
 * 
 * Defines the Items shown on the watched items screen.
 * 
 */
@SuppressWarnings("rawtypes")
public class InitWatchedDisplayItems  extends com.Dalrarel.VATFunctions.BaseFunction implements TraceEnabledInstruction, EcuTask {
	/**
	 * Store receiving the entries; the constructor prefers the instance in string-table slot 4 so
	 * other steps see the same entries.
	 */
	private SpWatchDataStore watchList;
	private ArrayValue items;
	private static final int ROW_KEY = 0;
	private static final int LABEL_KEY = 1;
	private static final int UNIT_KEY = 2;
	private static final int FORMAT_KEY = 3;

	
	public InitWatchedDisplayItems() {
	}

	public InitWatchedDisplayItems(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		super(callerId, stepIndex, dataSource, scratchPad, blockGroup);
		watchList = (SpWatchDataStore) stringTable.getState(4);
		
        if (watchList == null) {
        	watchList = new SpWatchDataStore(callerId, stepIndex, dataSource,
    				scratchPad, blockGroup);
        }
        
		// Argument index 0 is the item array; each item holds its label, unit and format at
		// indices 1 to 3.
		items = (ArrayValue) ((ValueSet) dataSource).values.get(0);
	}

	@Override
	public int execute(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		// Clearing first keeps a rerun from duplicating the previous run's entries.
		watchList.clearEntries(ROW_KEY);
		for(int i = 0; i < items.items.size(); i++) {
			ValueSet item = (ValueSet) items.items.get(i);
			watchList.addEntry(ROW_KEY, ((StringValue)item.values.get(LABEL_KEY)).value, ((StringValue)item.values.get(UNIT_KEY)).value, ((StringValue)item.values.get(FORMAT_KEY)).value);
		}
		return 0;
	}

	@Override
	public EcuTask create(int callerId, int stepIndex, EcuDataHandler dataSource,
			ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		return new InitWatchedDisplayItems(callerId, stepIndex, dataSource, scratchPad, blockGroup);
	}

	@Override
	public String getDescription() {
		return "InitWatchedDisplayItems";
	}

}
