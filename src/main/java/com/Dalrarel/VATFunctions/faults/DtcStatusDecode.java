/*
 * Builds, once per scratch pad, an index from each key to its FaultCodeTable rows, read from a
 * script array. It also copies every code into the shared FaultCodeDetails, so that each
 * key-plus-code string resolves to its value table. The constructor stores the instance under
 * state 63 of the pad in parameters slot 1, and create hands that instance back, so repeated
 * script calls share one index. execute fills the index only while it is empty; findEntry and
 * handleEvent read it afterwards, so execute must run before lookups return anything.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DtcStatusDecode extends FaultCommandBase implements EcuDataHandler, EcuTask {
	private static final int FLAG_NONE = 0;
	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;
	private static final int FLAG_ALT_ONE = 1;

	/**
	 * Key of the last container item whose flag equals 1; findEntry falls back to its list when a
	 * key is unknown. It stays null if no item has that flag.
	 */
	String defaultKey;
	/**
	 * Maps each item key to its tables in container order. A repeated key replaces the earlier
	 * list, though the earlier list's codes were already passed to FaultCodeDetails.
	 */
	Hashtable<String, ArrayList<FaultCodeTable>> entriesByKey;

	public DtcStatusDecode() {
		super();

		defaultKey = null;
		entriesByKey = new Hashtable<String, ArrayList<FaultCodeTable>>();
	}

	public DtcStatusDecode(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);

		defaultKey = null;
		entriesByKey = new Hashtable<String, ArrayList<FaultCodeTable>>();

		ScratchPad pad = (ScratchPad)parameters.get(1);
		// This registration is what lets create return this instance on later calls.
		pad.addState(this, 63);
	}

	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		ScratchPad pad = (ScratchPad)parameters.get(1);
		DtcStatusDecode decode = (DtcStatusDecode)pad.getState(63);
		if (decode != null) {
			return decode;
		} else {
			return new DtcStatusDecode(function, type, container, scratch, parameters);
		}
	}


	@Override
	public void handleEvent(Catalog catalog) {
		Enumeration<ArrayList<FaultCodeTable>> values = entriesByKey.elements();
		while (values.hasMoreElements()) {
			ArrayList<FaultCodeTable> entries = values.nextElement();
			for (int i=0; i<entries.size(); i++) {
				entries.get(i).handleEvent(catalog);
			}
		}
	}


	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		this.scratchPad = (ScratchPad)parameters.get(1);
		// Reuses the FaultCodeDetails shared under state 15. The four-argument constructor
		// registers a new one there itself, so both classes end up pointing at the same object.
		FaultCodeDetails details = (FaultCodeDetails)this.scratchPad.getState(15);
		if (details == null) {
			details = new FaultCodeDetails(function, type, scratch, parameters);
		}

		// This guard makes loading happen once: a second execute with a different container
		// changes nothing and still returns 0.
		if (entriesByKey.size() > 0) {
			return 0;
		}
		entriesByKey.clear();

		ArrayValue array1 = (ArrayValue)container;
		for (int i=0; i<array1.items.size(); i++) {

			ValueSet set1 = (ValueSet)array1.items.get(i);
			int flag = ((IntValue)set1.values.get(0)).value;
			String key = ((StringValue)set1.values.get(1)).value;
			if (flag == FLAG_ALT_ONE) {
				defaultKey = key;
			}
			ArrayValue array2 = (ArrayValue)set1.values.get(2);

			ArrayList<FaultCodeTable> entries = new ArrayList<FaultCodeTable>();
			for (int j=0; j<array2.items.size(); j++) {
				ValueSet set2 = (ValueSet)array2.items.get(j);
				FaultCodeTable entry = new FaultCodeTable(set2, this.scratchPad);
				entries.add(entry);
				for (int k=0; k<entry.codes.size(); k++) {
    				// Details keys are the item key with the decimal code appended; for example,
    				// key "ABS" and code 42 give "ABS42". The same flag is passed so that
    				// FaultCodeEntry can mark a default.
    				details.addEntry(flag, key + Integer.toString(entry.codes.get(k)), entry.valueTable);
				}
			}

			entriesByKey.put(key, entries);
		}
		return 0;
	}


	public FaultCodeTable findEntry(String key, int code) {
		ArrayList<FaultCodeTable> entries = entriesByKey.get(key);
		// An unknown key falls back to the default key's list; with no default, the method returns
		// null.
		if (entries == null && defaultKey != null) {
			entries = entriesByKey.get(defaultKey);
		}

		if (entries == null) {
			return null;
		} else {
		    // A linear scan returns the first table in list order whose codes include the value,
		    // or null when none does.
		    for (int i=0; i<entries.size(); i++) {
		    	FaultCodeTable entry = entries.get(i);
		    	for (int j=0; j<entry.codes.size(); j++) {
		    		if (entry.codes.get(j) == code) {
		    			return entry;
		    		}
		    	}
		    }
			return null;
		}
	}


	@Override
	public String getDescription() {
		return "InitDTCStatusDecode";
	}

	@Override
	public String getName() {
		return "InitDTCStatusDecode";
	}

	@Override
	public int getMode() {
		return 0x75;
	}
}
