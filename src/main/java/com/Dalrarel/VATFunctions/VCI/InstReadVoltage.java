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
 * Reads the vehicle voltage from the interface (parameter 526, in millivolts) and stores it in
 * volts in the parameter named by value 1.
 */
public class InstReadVoltage extends BaseFunction implements EcuTask
{
	public static final int	VOLTAGE_PARAMETER	= 526;

	public InstReadVoltage()
	{
	}

	public InstReadVoltage(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	/** The voltage in volts, 0 when there is no interface. */
	static double readVolts(BaseFunction step)
	{
		// Slot 47 must hold the interface. Only a missing module is handled, and it reads as 0
		// volts.
		BaseHardware device = ((PowerManagedVci) step.scratchPad.getState(47))
				.getModule(HardwareFactory.selectMode(1, step.globalSettings));
		// For example, 12600 mV gives 12.6 V.
		return device == null ? 0.0 : device.getParameter(VOLTAGE_PARAMETER, "") / 1000.0;
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		String name = ((StringValue) ((ValueSet) args).values.get(1)).value;
		ParameterValue target = ParameterValue.find(name, params, stringTable, scratchPad);
		if (target == null)
		{
			logger.log(id, line, "Cannot find parameter: " + name);
			// When the target cannot be found, nothing is read from the interface.
			return 502;
		}
		// With no interface module, this stores 0 volts and still returns 0.
		target.setValue(readVolts(this));
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new InstReadVoltage(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "InstReadVoltage";
	}
}
