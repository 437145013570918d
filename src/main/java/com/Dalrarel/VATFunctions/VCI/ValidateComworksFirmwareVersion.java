package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Compares the firmware version the comworks reports on ping (bytes 2 to 5: major, minor,
 * revision, build) with the least version named by value 1 ("major.minor.revision.build"):
 * 0 when the firmware reaches it, 1 when it is older, 3 on a short reply, 4 on a bad version text,
 * else the ping's error.
 */
public class ValidateComworksFirmwareVersion extends BaseFunction implements EcuTask
{
	public ValidateComworksFirmwareVersion()
	{
	}

	public ValidateComworksFirmwareVersion(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		String least = ((StringValue) ((ValueSet) args).values.get(1)).value;
		BaseHardware device = ((PowerManagedVci) scratchPad.getState(47))
				.getModule(HardwareFactory.selectMode(1, globalSettings));

		char[] response = new char[1000];
		int res = device.exchange(0, 0, 0, null, response); // 0 means ping
		if (res != 0)
		{
			logger.log(id, line, "Error: cannot retreive comworks version from device. Return code from message: " + res);
			return res;
		}
		// The reply starts with its length in two chars, high first: 0x00 then 0x22 gives 34.
		int pl = (response[0] << 8) + response[1];
		// A reply shorter than 34 is rejected before bytes 2 to 5 are read as the version.
		if (pl < 34)
		{
			logger.log(id, line, "Did not get expected number of bytes back from comworks ping command . Expecting 34 bytes, got " + pl);
			return 3;
		}

		String[] fields = least.split("\\.");
		for (int i = 0; i < 4; i++)
		{
			int wanted;
			try
			{
				wanted = i < fields.length ? Integer.parseInt(fields[i].trim()) : 0;
			}
			catch (NumberFormatException ex)
			{
				logger.log(id, line, "Error parsing firmware version: " + least);
				return 4;
			}
			int reported = response[2 + i];
			if (reported != wanted)
				return reported > wanted ? 0 : 1;
		}
		// All four fields are equal, so the firmware is exactly the least version and passes.
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new ValidateComworksFirmwareVersion(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "ValidateComworksFirmwareVersion";
	}
}
