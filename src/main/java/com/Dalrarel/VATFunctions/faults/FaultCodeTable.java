/*
 * Builds a lookup from a script table entry. Slot 1 lists raw codes, slot 2 holds a description
 * that also serves as a conversion expression, slot 3 holds the fault definitions and slot 4 holds
 * extra table data. Each lookup passes a raw value through a ValueReader that evaluates that
 * expression, then finds the FaultCode keyed by the result. Run handleEvent once a catalog is
 * available, so that texts come from the catalog.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class FaultCodeTable extends Frame2
{
	public ArrayList<Integer> codes=new ArrayList<Integer>();
	public String description;
	public Hashtable<Integer,FaultCode> faultsByCode=new Hashtable<Integer,FaultCode>();
	public ArrayValue valueTable;
	
	private static final int COL_ONE=1;
	private static final int COL_TWO=2;
	private static final int COL_THREE=3;
	private static final int COL_FOUR=4;
	private static final int COL_FIRST=1;

	ValueReader lookupHelper;
	
	public FaultCodeTable(ValueSet item,ScratchPad dataBlock)
	{
		ArrayValue list=(ArrayValue)item.values.get(COL_ONE);
		
		for (int i=0; i<list.items.size(); i++) {
			// Only field 1 of each row is kept.
			codes.add(new Integer(((IntValue)((ValueSet)list.items.get(i)).values.get(COL_FIRST)).value));
		}

		//get meaningful description for this table
		description = ((StringValue)item.values.get(COL_TWO)).value;
		
		//get fault code list
		list = (ArrayValue)item.values.get(COL_THREE);
		for (int i=0; i<list.items.size(); i++) 
		{
			FaultCode fault = new FaultCode((ValueSet)list.items.get(i));
			// The code is the key, so a later definition with the same code replaces an earlier
			// one.
			faultsByCode.put(new Integer(fault.code),fault);
		}
		
		//also save table data
		valueTable=(ArrayValue)item.values.get(COL_FOUR);
		
		// The description string is the expression, with variable 0 set to the raw value on each
		// lookup.
		lookupHelper=new ValueReader(dataBlock,0,description,"");
	}
	
	@Override
	public void handleEvent(Catalog catalog)
	{
		//resolve the fault texts from the catalog
		Enumeration<FaultCode> items = faultsByCode.elements();
		while (items.hasMoreElements()) 
		{
			FaultCode fault = items.nextElement();
			fault.apply(catalog);
		}
	}
	
	public String getDescription(int value)
	{
		int textCode = this.lookupHelper.readValue(value);
		FaultCode fault = faultsByCode.get(new Integer(textCode));
		// An evaluation error yields code 0, which is looked up like any other code; an unmatched
		// code gives null.
		if (fault==null) return null;
		return fault.text;
	}
	
	public int getFaultId(int value)
	{
		int textCode = this.lookupHelper.readValue(value);
		FaultCode fault = faultsByCode.get(new Integer(textCode));
		if (fault==null) return -1;
		return fault.textIndex;
	}
	
	public int getFaultSeverity(int value)
	{
		int textCode = this.lookupHelper.readValue(value);
		FaultCode fault = faultsByCode.get(new Integer(textCode));
		if (fault==null) return -1;
		return fault.severity;
	}
}
