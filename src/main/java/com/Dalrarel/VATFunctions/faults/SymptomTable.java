/*
 * Maps a byte taken from a fault's second value to a registered SymptomBinding, which then applies
 * its symptoms to that fault.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.FaultCode;
import com.Dalrarel.settings.ErrorLogger;

class SymptomTable implements Cancellable
{
	SymptomBinding[] entries;
	public String name;

	public SymptomTable(String name)
	{
		this.entries=new SymptomBinding[256];
		this.name=name;
		for(int i=0x00;i<256;i++) this.entries[i]=null;
	}
	
	public int handleSymptom(FaultCode fault)
	{
		int index=fault.values[1];
		// Returns 1 for a byte outside 0..255, 2 when no binding is registered for that byte, and
		// 0 after applying.
		if ((index<0)||(index>=256)) return 1;
		SymptomBinding binding=this.entries[index];
		if (binding==null) return 0x02;
		binding.applySymptoms(fault);
		return 0;
	}
	
	public int addSymptom(SymptomBinding symptom,int line,int column,ErrorLogger log)
	{
		if ((symptom.tableId<0x00)||(symptom.tableId>=256)) {
			log.logError(line,column,"Symptom byte is out of the range(0..0xFF): " + symptom.tableId);
			return 1;
		}
		// Each byte can be bound only once; a second registration is logged and rejected with 2.
		if (entries[symptom.tableId]!=null) {
			log.logError(line,column,"Duplicate default Symptom byte: " + symptom.tableId);
			return 2;
		}
		this.entries[symptom.tableId]=symptom;
		return 0;
	}
}
