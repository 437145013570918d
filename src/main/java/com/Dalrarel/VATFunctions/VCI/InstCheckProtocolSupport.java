package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Reports whether the interface's data table holds the protocol alias named by value 1: 0 when
 * it does, 1 when it does not.
 */
public class InstCheckProtocolSupport extends BaseFunction implements EcuTask
{
	public InstCheckProtocolSupport()
	{
	}

	public InstCheckProtocolSupport(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		// Value 1 must be a string, and the alias is looked up exactly as given.
		String alias = ((StringValue) ((ValueSet) args).values.get(1)).value;
		PowerManagedVci vci = (PowerManagedVci) scratchPad.getState(47);
		// With no interface in slot 47, the result is 1, the same as an unsupported alias.
		return (vci != null && vci.getDataHeader(alias) != null) ? 0 : 1;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new InstCheckProtocolSupport(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstCheckProtocolSupport";
	}
}
