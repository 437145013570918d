package com.Dalrarel.core;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The item values given from outside the vehicle link (SetExternalInput), shared through scratch
 * pad slot 90: pids lists the item names in the order they were first given, values holds the
 * latest value of each.
 */
public class ExternalInput extends DiagnosticNode implements EcuDataHandler
{
	public ArrayList<String> pids = new ArrayList<String>();
	public Hashtable<String, String> values = new Hashtable<String, String>();

	public ExternalInput(ScratchPad pad)
	{
		pad.addState(this, 90);
	}

	/** Records the value of a named item; 0 when it is taken. */
	public int acceptPid(String name, String value)
	{
		// pids keeps the order in which names were first given; a repeated name updates values but
		// is not listed again.
		if (!values.containsKey(name))
			pids.add(name);
		// Hashtable rejects a null name or value with a NullPointerException.
		values.put(name, value);
		// Always 0; no value is refused.
		return 0;
	}

	public String getName()
	{
		return "ExternalInput";
	}

	public int getMode()
	{
		return 0;
	}
}
