/*
 * One fault definition read from a script ValueSet, where slots 1, 2 and 3 hold the code, the
 * severity and the text.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.b.fileformat.Catalog;

public class FaultCode
{
	private static final int FIELD_ONE=0x01;
	private static final int FIELD_TWO=0x02;
	private static final int FIELD_THREE=0x03;

	public int code;
	public int severity;
	public String text="";
	public int textIndex=-1;
	
	/**
	 * Overwrites text with the catalog entry at textIndex, so the text taken from the script is
	 * only kept until a catalog is applied.
	 */
	public void apply(Catalog catalog)
	{
		text=catalog.getDescription(textIndex);
	}
	
	public FaultCode(ValueSet item)
	{
		this.code=((IntValue)item.values.get(FIELD_ONE)).value;
		this.severity=((IntValue)item.values.get(FIELD_TWO)).value;
		text = ((StringValue)item.values.get(FIELD_THREE)).value;
		textIndex=((StringValue)item.values.get(FIELD_THREE)).index;
	}
}
