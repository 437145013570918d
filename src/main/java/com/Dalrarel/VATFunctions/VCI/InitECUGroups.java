package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Starts the ECU groups of the vehicle afresh: every group loses its selected member, so
 * InstCheckECUGroupInitStatus reports it unset until an ECU ID step selects one again.
 */
public class InitECUGroups extends BaseFunction implements EcuTask
{
	public InitECUGroups()
	{
	}

	public InitECUGroups(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		for (int i = 0; i < vehicle.modules.size(); i++)
		{
			EcuSelector group = vehicle.modules.get(i);
			// Only the selection is cleared; the groups themselves stay in vehicle.modules.
			group.selected = null;
		}
		// This always returns 0, even when the vehicle has no groups.
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new InitECUGroups(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstInitECUGroups";
	}
}
