package com.Dalrarel.VATFunctions.VCI.comworks;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

/**
 * Reads the comworks serial number (ping reply bytes 30 to 33, little-endian, 6 hex digits upper
 * case) and firmware version (bytes 2 to 5, "major.minor.revision.build") into the string
 * parameters named by values 1 and 2.
 */
public class ComworksDeviceInfo extends BaseFunction implements EcuTask
{
	public ComworksDeviceInfo()
	{
	}

	public ComworksDeviceInfo(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		super(id, line, args, params, dlist);
	}

	@Override
	public int execute(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		StringParameter serialParam = getStringParameter(args, 1);
		StringParameter versionParam = getStringParameter(args, 2);
		// Both parameters are checked before the ping, so a missing one leaves the device
		// untouched and neither value is written.
		if (serialParam == null || versionParam == null)
		{
			logger.log(id, line, "Cannot find string parameter");
			return 2;
		}
		BaseHardware device = ((PowerManagedVci) scratchPad.getState(47))
				.getModule(HardwareFactory.selectMode(1, globalSettings));
		char[] output = new char[1000];
		int ret = device.exchange(0, 0, 0, null, output); // 0 means ping
		if (ret != 0)
		{
			logger.log(id, line, "Error pinging comworks. Return code from message: " + ret);
			return 1;
		}
		// The length is two chars, high first: 0x00 then 0x22 gives 34, the least reply that holds
		// bytes 30 to 33.
		int size = (output[0] << 8) + output[1];
		if (size < 34)
		{
			logger.log(id, line, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + size);
			return 3;
		}
		// The bytes are little-endian, each masked to 8 bits because the reply is held in chars.
		// Bytes 0x01, 0x02, 0x03, 0x00 at 30 to 33 give 0x030201, printed as "30201".
		String serial = Integer.toHexString(((output[33] << 24) & 0xFF000000) + ((output[32] << 16) & 0xFF0000)
				+ ((output[31] << 8) & 0xFF00) + (output[30] & 0xFF));
		// Pads to at least 6 digits, so "30201" becomes "030201"; a longer value keeps all its
		// digits, up to 8.
		while (serial.length() < 6)
			serial = "0" + serial;
		serialParam.setValue(serial.toUpperCase());
		// Each char is cast to int so the version prints as numbers rather than characters.
		versionParam.setValue((int) output[2] + "." + (int) output[3] + "." + (int) output[4] + "." + (int) output[5]);
		return 0;
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler args, ScratchPad params, ArrayList<Object> dlist)
	{
		return new ComworksDeviceInfo(id, line, args, params, dlist);
	}

	@Override
	public String getDescription()
	{
		return "ComworksDeviceInfo";
	}
}
