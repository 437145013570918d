package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * One field of a mail (subject, body, recipient, ...): the string parameter named in the
 * instruction data, read by check into value.
 */
public class MailField
{
	public String value = "";
	int id;
	int line;
	EcuDataHandler data;
	ScratchPad firstPad;
	ScratchPad secondPad;

	public MailField(int id, int line, EcuDataHandler data, ScratchPad firstPad, ScratchPad secondPad)
	{
		this.id = id;
		this.line = line;
		this.data = data;
		this.firstPad = firstPad;
		this.secondPad = secondPad;
	}

	/**
	 * Reads the string parameter named at index of the instruction data; 520 when there is none.
	 */
	public int check(int index)
	{
		String name = ((StringValue) ((ValueSet) data).values.get(index)).value;
		// secondPad is passed where other callers pass their string table, and no fourth source is
		// given.
		StringParameter param = StringParameter.findString(name, firstPad, secondPad, null);
		// When the parameter is missing, value keeps what it held before, which is "" for a new
		// field.
		if (param == null)
			return 520;
		value = param.getCurrentValue();
		return 0;
	}
}
