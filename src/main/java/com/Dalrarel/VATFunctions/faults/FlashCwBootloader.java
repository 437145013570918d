package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.util.ArrayList;

/**
 * Flashes the bootloader hex file that CheckForBootloaderUpdate staged (file 78) to the comworks
 * device. 584 when no file is staged, 500 when the device refuses the flash.
 */
public class FlashCwBootloader extends BaseFunction implements EcuTask
{
	// The flash mode that writes the file without switching the device's boot mode first.
	private static final int MODE_NO_SWITCH = 1;

	public FlashCwBootloader()
	{
	}

	public FlashCwBootloader(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		super(pc, line, communicator, pad, statics);
	}

	@Override
	public int execute(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		String path = pathNames.getFilePath(78);
		// Checked before the device is looked up, so a missing staged file returns 584 without
		// touching the hardware.
		if (!(new File(path)).exists())
		{
			logger.log(pc, line, "Bootloader file is not found: " + path);
			return 584;
		}
		// State 47 must hold a PowerManagedVci or the cast throws. The module is looked up on
		// every run, not kept between runs.
		BaseHardware device = ((PowerManagedVci)scratchPad.getState(47)).getModule(HardwareFactory.selectMode(1, globalSettings));
		int res = device.writeString(0, MODE_NO_SWITCH, path);
		// Any nonzero device code becomes 500 for the caller. The raw code appears only in the log
		// line.
		if (res != 0)
		{
			logger.log(pc, line, "Bootloader flash failed. Return code from device: " + res);
			return 500;
		}
		return 0;
	}

	@Override
	public EcuTask create(int pc, int line, EcuDataHandler communicator, ScratchPad pad, ArrayList<Object> statics)
	{
		return new FlashCwBootloader(pc, line, communicator, pad, statics);
	}

	@Override
	public String getDescription()
	{
		return "FlashCwBootloader";
	}
}
