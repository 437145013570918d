/*
 * Holds fault-code entries keyed by name, each carrying a list of FormattedValue rows built from
 * script value sets, and shares that table through state 15 of the scratch pad. Entries come from
 * the container array given to the constructor, from a ready map, or one at a time through
 * addEntry, which DtcStatusDecode calls while it loads. findEntry resolves a name and falls back
 * to the default entry, while getEntry does not. handleEvent passes a catalog to every row of
 * every entry, and execute does no work beyond returning the stored result.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FaultCodeDetails extends BaseFunction implements ApiModule, TraceEnabledInstruction, EcuDataHandler, EcuTask {
	private static final int ENTRY_ROWS_PART = 1;
	private static final int ENTRY_NAME_PART = 2;
	private static final int FIRST_NUMBER_COLUMN = 0;
	private static final int FIRST_FORMAT_COLUMN = 1;
	private static final int SYMPTOMS_PART = 8;
	private static final int FOURTH_NUMBER_COLUMN = 9;
	private static final int SYMPTOM_CODE_PART = 1;
	private static final int SYMPTOM_TEXT_PART = 2;
	private static final int SECOND_NUMBER_COLUMN = 2;
	private static final int SECOND_FORMAT_COLUMN = 3;
	private static final int THIRD_FORMAT_COLUMN = 4;
	private static final int THIRD_NUMBER_COLUMN = 5;
	private static final int FOURTH_FORMAT_COLUMN = 6;
	private static final int FIFTH_NUMBER_COLUMN = 7;

	/**
	 * Positions in a row value set whose contents go into FormattedValue.numbers, in this order:
	 * 0, 2, 5, 9, 7.
	 */
	private static final int numberColumns[] = {FIRST_NUMBER_COLUMN, SECOND_NUMBER_COLUMN, THIRD_NUMBER_COLUMN, FOURTH_NUMBER_COLUMN, FIFTH_NUMBER_COLUMN};
	/**
	 * Positions 1, 3, 4 and 6 feed FormattedValue.formats; addDetail reads the same positions
	 * again for their string-table indexes.
	 */
	private static final int formatColumns[] = {FIRST_FORMAT_COLUMN, SECOND_FORMAT_COLUMN, THIRD_FORMAT_COLUMN, FOURTH_FORMAT_COLUMN};

	private Hashtable<String, FaultCodeEntry> entriesByCode;
	/**
	 * Last entry, added through addEntry or the container, whose code has bit 0 set; later ones
	 * replace earlier ones. Entries from the map constructor never set it, and it stays null when
	 * no such entry exists.
	 */
	private FaultCodeEntry defaultEntry = null;


	public FaultCodeDetails() {
		super();
		initFields();
	}


	public FaultCodeDetails(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, container, scratch, parameters);
		initFields();
		resetTracking();
		// Every constructor that takes a scratch pad stores this object under state 15, which
		// create and DtcStatusDecode read back.
		this.scratchPad.addState(this, 15);
		ArrayValue list = (ArrayValue)container;
		// Each container item is a value set: position 0 holds the code, 1 the row array and 2 the
		// name.
		for (int i=0; i<list.items.size(); i++) {
			ValueSet entry = (ValueSet)list.items.get(i);
			addEntryFromNode(entry);
		}
	}


	public FaultCodeDetails(int function, int type, ScratchPad scratch, ArrayList<Object> parameters, Hashtable<String, FaultCodeEntry> entries) {
		super(function, type, null, scratch, parameters);
		initFields();
		resetTracking();
		this.scratchPad.addState(this, 15);
		// Entries are re-keyed by their own name, so the keys of the supplied map do not matter.
		// When two entries share a name, only the one enumerated later is kept.
		Enumeration<FaultCodeEntry> fces = entries.elements();
		while (fces.hasMoreElements()) {
			FaultCodeEntry fce = fces.nextElement();
			this.entriesByCode.put(fce.name, fce);
		}
	}


	public FaultCodeDetails(int function, int type, ScratchPad scratch, ArrayList<Object> parameters) {
		super(function, type, null, scratch, parameters);
		initFields();
		resetTracking();
		this.scratchPad.addState(this, 15);
	}

	private void initFields() {
		defaultEntry = null;
		entriesByCode = new Hashtable<String, FaultCodeEntry>();		
	}


	public void addEntry(int flag, String key, ArrayValue rows) {
		FaultCodeEntry entry = new FaultCodeEntry(flag, key);
		// A repeated key replaces the earlier entry in the table, so only the newest rows stay
		// reachable.
		entriesByCode.put(entry.name, entry);
		if (entry.flag > 0) {
			defaultEntry = entry;
		}

		ArrayValue array2 = rows;
		for (int i=0; i<array2.items.size(); i++) {
			ValueSet set2 = (ValueSet)array2.items.get(i);
			addDetail(entry, set2);
		}
	}


	public FaultCodeEntry findEntry(String key) {
		FaultCodeEntry result = entriesByCode.get(key);
		if (result == null) {
			// Unknown names resolve to the default entry, so callers get null only when the name
			// is missing and no default exists.
			result = defaultEntry;
		}
		return result;
	}

	
	public FaultCodeEntry getEntry(String name) {
		// Unlike findEntry, there is no default fallback: a missing name gives null.
		return this.entriesByCode.get(name);
	}

	private void addEntryFromNode(ValueSet entry) {
		// The name sits at position 2 and the rows at position 1 of the node, whereas addEntry
		// receives them as separate arguments.
		FaultCodeEntry fce = new FaultCodeEntry(((IntValue)entry.values.get(0)).value, ((StringValue)entry.values.get(2)).value);
		this.entriesByCode.put(fce.name, fce);
		if (fce.flag > 0) {
			this.defaultEntry = fce;
		}
		ArrayValue rows = (ArrayValue)entry.values.get(1);
		for (int i=0; i<rows.items.size(); i++) {
			addDetail(fce, (ValueSet)rows.items.get(i));
		}
	}


	@Override
	public void handleEvent(Catalog catalog) {
		Enumeration<FaultCodeEntry> iterator = entriesByCode.elements();
		while (iterator.hasMoreElements()) {
			iterator.nextElement().apply(catalog);
		}
	}


	private void addDetail(FaultCodeEntry entry, ValueSet item) {
		FormattedValue val = new FormattedValue();
		ArrayList<FormattedValue> entries = entry.groups;
		entries.add(val);
		// FileUtils.copyFields receives the index lists above as the columns to take from the row.
		FileUtils.copyFields(item, val.numbers, numberColumns);
		FileUtils.copyFields(item, val.formats, formatColumns);
		// Slots 5 to 8 of numbers then take the string-table indexes of the strings at positions
		// 1, 3, 4 and 6, the same positions as the formats. A row must therefore hold a
		// StringValue at each of those positions, or the cast fails.
		val.numbers[5] = ((StringValue)item.values.get(1)).index;
		val.numbers[6] = ((StringValue)item.values.get(3)).index;
		val.numbers[7] = ((StringValue)item.values.get(4)).index;
		val.numbers[8] = ((StringValue)item.values.get(6)).index;
		// Position 8 holds optional symptom rows; a row with eight or fewer values simply gets
		// none.
		if (8 < item.values.size()) {
	    	ArrayValue items = (ArrayValue)item.values.get(8);
	    	for (int i=0; i<items.items.size(); i++) {
	    		ValueSet item2 = (ValueSet)items.items.get(i);
	    		addSymptomRow(val, item2);
	    	}
		}
		// This runs after numbers, formats and symptom text are filled, so the evaluator is set up
		// from the complete row.
		val.initEvaluator();
	}


	private void addSymptomRow(FormattedValue val, ValueSet item) {
		// The integer at position 1 is narrowed to a char; for example, 65 gives 'A'. The text at
		// position 2 is passed both as its value and as its string-table index.
		val.setTextEntry((char)((IntValue)item.values.get(1)).value, ((StringValue)item.values.get(2)).value, ((StringValue)item.values.get(2)).index);
	}

	
	@Override
	public int execute(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		return this.savedResult;
	}


	@Override
	public EcuTask create(int function, int type, EcuDataHandler container, ScratchPad scratch, ArrayList<Object> parameters) {
		// Called on the prototype, this adopts the pad from parameters slot 1 and returns the
		// shared instance if one exists, so the container is parsed only the first time.
		this.scratchPad = (ScratchPad)parameters.get(1);
		FaultCodeDetails details = (FaultCodeDetails)this.scratchPad.getState(15);
		if (details == null) {
			details = new FaultCodeDetails(function, type, container, scratch, parameters);
		}
		return details;
	}


	@Override
	public String getDescription() {
		return "InitFaultCodeDetailsSetup";
	}

	@Override
	public String getName() {
		return getDescription();
	}

	@Override
	public int getMode() {
		return 0x5d;
	}
}
