/*
 * Binds one symptom node from a script value set to the description catalog, so that its two
 * symptom strings can be written into a fault.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.FaultCode;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

class SymptomBinding implements Cancellable
{
	public int tableId;
	
	private ValueSet node;
	private Catalog store;
	
	public SymptomBinding(ValueSet symptomNode, Catalog lookupDb)
	{
		node = symptomNode;
		store = lookupDb;
		
		// Slot 2 must be an IntValue; any other type throws ClassCastException at construction.
		tableId = ((IntValue)symptomNode.values.get(2)).value;
	}
	
	// Sets a fault's calculated symptoms fields to the value associated with this symptom
	public void applySymptoms(FaultCode fault)
	{
		// Uses the string's index, not its text, as the key the catalog resolves. Slot 4 repeats
		// this for the second symptom.
		fault.values[11] = ((StringValue)node.values.get(3)).index;
		fault.texts[13] = store.getDescription(fault.values[11]);

		fault.values[12] = ((StringValue)node.values.get(4)).index;
		fault.texts[14] = store.getDescription(fault.values[12]);
	}
}
