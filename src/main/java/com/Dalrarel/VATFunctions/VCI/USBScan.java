package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Counts the interfaces connected by USB (hardware parameter 1048576) and writes the count to the
 * parameter named by value 1.
 */
public class USBScan extends BaseFunction implements EcuTask
{
	public USBScan()
	{
	}

	public USBScan(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		// Value 1 must be a StringValue naming the target parameter; any other value type throws
		// ClassCastException.
		String name = ((StringValue) ((ValueSet) args).values.get(1)).value;
		ParameterValue target = ParameterValue.find(name, params, stringTable, scratchPad);
		// A missing parameter ends the step with 502 before the device is touched.
		if (target == null)
		{
			logger.log(id, line, "Cannot find parameter: " + name);
			return 502;
		}
		BaseHardware device = ((PowerManagedVci) scratchPad.getState(47))
				.getModule(HardwareFactory.selectMode(1, globalSettings));
		// The count is read from the device on every run and narrowed to int by the cast before it
		// is stored.
		target.setValue((int) device.getParameter(1048576, ""));
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new USBScan(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "USBScan";
	}
}
