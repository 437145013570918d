/*
 * Holds named symptom tables for fault processing and routes faults to them. The constructor
 * registers the object in the parent pad's state slot 46 and takes the description catalog from
 * slot 1, which every binding it creates shares. loadAll builds one table per entry of an array,
 * fills each with symptom bindings, and stops at the first nonzero result. applySymptoms later
 * picks a table by the names a fault carries in texts 11 and 12.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class SymptomFunctions extends Frame2 implements Cancellable, EcuDataHandler
{
	private static final int INDEX_VEHICLE = 1;
	private static final int INDEX_SYMPTOM_TABLE = 2;

	public Catalog store;
	/**
	 * Keyed by list name. Hashtable rejects null keys, so looking up a null name throws
	 * NullPointerException.
	 */
	private Hashtable<String, SymptomTable> lists = new Hashtable<String, SymptomTable>();

	public SymptomFunctions(ScratchPad parentPad)
	{
		super(parentPad);
		parentPad.addState(this, 46);
		store = (Catalog)parentPad.getState(1);
	}

	// Find a symptom list by name
	private SymptomTable findList(String listName)
	{
		return lists.get(listName);
	}

	// Create a new symptom list, or null if the name is already taken
	private SymptomTable createList(String listName)
	{
		// A duplicate name returns null rather than replacing the earlier list.
		if(findList(listName) != null)
			return null;
		SymptomTable list = new SymptomTable(listName);
		lists.put(listName, list);
		return list;
	}

	// Add a symptom list from a SymptomTables/SymptomTable object array
	private int loadList(ValueSet table, int fileIndex, int tableIndex)
	{
		String listName = ((StringValue)table.values.get(INDEX_SYMPTOM_TABLE)).value;
		// The list is registered before its symptoms are added, so if an addSymptom call fails,
		// the partly filled list stays in the map.
		SymptomTable list = createList(listName);
		if(list == null)
		{
			logger.logError(fileIndex, tableIndex, "Duplicate symptom list name: " + listName);
			return 1;
		}

		int result;
		// Despite its name, slot 1 holds the array of symptom nodes, and each node is cast to
		// ValueSet.
		ArrayValue array = (ArrayValue)table.values.get(INDEX_VEHICLE);
		for(int i = 0; i < array.items.size(); ++i)
		{
			if((result = addSymptom(list, (ValueSet)array.items.get(i))) != 0)
				return result;
		}

		return 0;
	}

	private int addSymptom(SymptomTable list, ValueSet symptomNode)
	{
		// posX, posY and logger are not declared here; they come from the inherited frame.
		return list.addSymptom(new SymptomBinding(symptomNode, store), posX, posY, logger);
	}

	public int loadAll(ArrayValue tables, int fileIndex, int tableIndex)
	{
		int result;
		for(int i = 0; i < tables.items.size(); ++i)
		{
			// Lists loaded before a failing one stay loaded, and later entries are never read.
			if((result = loadList((ValueSet)tables.items.get(i), fileIndex, tableIndex)) != 0)
				return result;
		}

		return 0;
	}

	@Override
	public int getMode()
	{
		return 0x52;
	}

	@Override
	public String getName()
	{
		return "SPSymptoms";
	}

	@Override
	public void addToTree(DefaultMutableTreeNode parentElem, int fileIndex, int tableIndex)
	{
	}

	// Finds the applicable symptom list/table for the given fault, and applies the calculated results
	public void applySymptoms(FaultCode fault)
	{
		// Search the first list, then fall back to the second one
		SymptomTable list = null;
		// The null checks keep a null name away from Hashtable.get, which would throw.
		if(fault.texts[11] != null)
			list = findList(fault.texts[11]);
		// Falls back when the primary name is absent or unknown, or when its table returns
		// nonzero. The fallback's own result is ignored.
		if(list == null || list.handleSymptom(fault) != 0)
		{
			list = null;
			if(fault.texts[12] != null)
				list = findList(fault.texts[12]);
			if(list != null)
				list.handleSymptom(fault);
		}
	}
}
