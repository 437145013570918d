/*
 * Holds named start/end pairs loaded from script data and lets other code look them up by name.
 * create keeps one shared instance in the scratch pad passed as the second args item, so every
 * task obtained through it fills and reads the same table. execute rebuilds that table from
 * scratch each time it runs.
 */
package com.Dalrarel.VATFunctions.filters;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MapFaultStore extends BaseFunction implements EcuDataHandler, EcuTask {
	
	private static final int PARAM_FIRST = 0;
	private static final int PARAM_SECOND = 1;
	
	private static final int PARAM_START = 0;
	private static final int PARAM_END = 1;
	private static final int PARAM_LIMIT = 2;
	private static final int PARAM_COUNT = 3;
	
	public static final int MODE_SINGLE = 1;
	
	/**
	 * Keys are fault names; a repeated name in the input keeps its last pair.
	 */
	public Hashtable<String, IntPair> faults = new Hashtable<String, IntPair>();
	
	public int mode = 0;
	
	public MapFaultStore() {
	}
	
	public MapFaultStore(int reportSlot, int step, EcuDataHandler ecuData, ScratchPad scratchPad,
			ArrayList<Object> args) {
		super(reportSlot, step, ecuData, scratchPad, args);
	}

	@Override
	public int execute(int reportSlot, int step, EcuDataHandler ecuData, ScratchPad scratchPad,
			ArrayList<Object> args) {
		faults.clear();
		mode = ((IntValue)((ValueSet)ecuData).values.get(0)).value;
		ArrayValue mapParamList = (ArrayValue)((ValueSet)ecuData).values.get(1);
		for(int i = 0; i < mapParamList.items.size(); i++) {
			// In each entry, value 1 is the name and values 2 and 3 are start and end; value 0 is
			// not read.
			ValueSet mapParams = (ValueSet)mapParamList.items.get(i);
			String name = ((StringValue)mapParams.values.get(1)).value;
			int start = ((IntValue)mapParams.values.get(2)).value;
			int end = ((IntValue)mapParams.values.get(3)).value;
			
			faults.put(name, new IntPair(start, end));
		}
		return 0;
	}
	
	public Integer getStart(String faultName) {
		// In MODE_SINGLE the name is ignored and the pair of the first key Hashtable enumerates is
		// returned. With one entry that is that entry; with several, the order is not defined.
		// Null means the table is empty or the name is absent.
		if(mode == MODE_SINGLE) {
			Enumeration<String> keys = faults.keys();
			if(keys.hasMoreElements()) {
				IntPair p = faults.get(keys.nextElement());
				return p.start;
			}
			else return null;
		} else {
			IntPair p = faults.get(faultName);
			if(p == null)
				return null;
			else
				return p.start;
		}
	}
	
	public Integer getEnd(String faultName) {
		// Uses the same selection as getStart, but returns the end value.
		if(mode == MODE_SINGLE) {
			Enumeration<String> keys = faults.keys();
			if(keys.hasMoreElements()) {
				IntPair p = faults.get(keys.nextElement());
				return p.end;
			}
			else return null;
		} else {
			IntPair p = faults.get(faultName);
			if(p == null)
				return null;
			else
				return p.end;
		}
	}

	@Override
	public EcuTask create(int reportSlot, int step, EcuDataHandler ecuData, ScratchPad scratchPad,
			ArrayList<Object> args) {
		// This also replaces the scratch pad of the instance create is called on, while a newly
		// made store is built with the scratchPad parameter.
		this.scratchPad = (ScratchPad)args.get(1);
		MapFaultStore store = (MapFaultStore)this.scratchPad.getState(95);
		if(store == null) {
			store = new MapFaultStore(reportSlot, step, ecuData, scratchPad, args);
			this.scratchPad.addState(store, 95);
		}
		return store;
	}

	@Override
	public String getDescription() {
		return "GMMapFaults";
	}

	@Override
	public int getMode() {
		return 162;
	}

	@Override
	public String getName() {
		return getDescription();
	}

}
