package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Checks the vehicle voltage read from the interface against the least value (value 1, in
 * millivolts): 0 when it reaches it, 1 when it is lower, 2 when the interface gives no reading.
 */
public class InstCheckBatteryVoltage extends BaseFunction implements EcuTask
{
	public InstCheckBatteryVoltage()
	{
	}

	public InstCheckBatteryVoltage(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		// least is in millivolts while the reading is in volts, so the reading is scaled by 1000
		// before the comparison.
		int least = ((IntValue) ((ValueSet) args).values.get(1)).value;
		double volts = InstReadVoltage.readVolts(this);
		// A zero or negative reading counts as none, and so does a missing interface module.
		if (volts <= 0.0)
		{
			logger.log(id, line, "No battery voltage reading");
			return 2;
		}
		// For example, 12.3 V against 12000 gives 12300 >= 12000, so 0. An equal value also
		// passes.
		return volts * 1000.0 >= least ? 0 : 1;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new InstCheckBatteryVoltage(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstCheckBatteryVoltage";
	}
}
