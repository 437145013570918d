/*
 * Asks the Bluetooth hardware module to select a VCI taken from the shared VciCount in slot 73,
 * either by its cached selection or by the address of the current VCI. The constructor fetches
 * module 3 of the PowerManagedVci in slot 47, and execute reads the mode from the first script
 * value. Problems found before the device call map to the status constants. Otherwise
 * selectDevice's result is returned, with any negative value turned into STATUS_FOUR.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class BTIsVCIPaired extends BaseFunction implements EcuTask
{
	public static final int		STATUS_NONE		= 0;
	public static final int		STATUS_FIRST	= 1;
	public static final int		STATUS_SECOND	= 2;
	public static final int		STATUS_THIRD	= 3; // no VCI selected
	public static final int		STATUS_FOUR		= 4;
	public static final int		STATUS_FIVE		= 5; // VCI address not in VCI list

	private static final int	MODE_ZERO		= 0;
	private static final int	ROLE_ZERO		= 0;
	private static final int	ROLE_ONE		= 1;

	private BaseHardware		hardwareInterface;

	public BTIsVCIPaired()
	{
	}

	public BTIsVCIPaired(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		super(logX, logY, ecuHandler, pad, params);
		PowerManagedVci vci2 = (PowerManagedVci) this.scratchPad.getState(47);
		hardwareInterface = vci2.getModule(3);

	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		ValueSet values = (ValueSet) ecuHandler;
		long mode = ((IntValue) values.values.get(0)).value;
		VciCount vciCount = (VciCount) this.scratchPad.getState(73);
		// No VciCount in slot 73 gives STATUS_SECOND (2) before the mode is looked at.
		if( vciCount == null )
		{
			return STATUS_SECOND;
		}
		String whichVci = "";
		// Mode 0 uses the cached selection and mode 1 looks up the current VCI address. Any other
		// mode leaves whichVci empty and still calls selectDevice with it.
		if( mode == MODE_ZERO )
		{

			if( vciCount.selectedIndex == -1 )
			{
				return STATUS_THIRD;
			}
			whichVci = vciCount.vciNames.get(vciCount.selectedIndex);

		}
		else if( mode == ROLE_ONE )
		{
			String currentVciAddress = FileUtils.getCurrentVciAddress(this.scratchPad);
			// vciAddresses and vciNames are read as parallel lists: the index found among the
			// addresses picks the name, so both must keep the same order and length.
			int vciIndex = vciCount.vciAddresses.indexOf(currentVciAddress);
			if( vciIndex < 0 )
			{
				return STATUS_FIVE;
			}
			whichVci = vciCount.vciNames.get(vciIndex);
		}

		int result = hardwareInterface.selectDevice(whichVci);
		if( result < 0 )
		{
			return STATUS_FOUR;
		}

		// Non-negative device results pass through unchanged, so they share one number range with
		// the status codes above.
		return result;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		return new BTIsVCIPaired(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription()
	{
		return "BTIsVCIPaired";
	}
}
