package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Removes the pairing of the VCI selected in the VciCount list (state 73).
 */
public class BTUnpairDevice extends BaseFunction implements EcuTask
{
	public static final int	ERROR_NO_DATA		= 1;
	public static final int	ERROR_NOT_SELECTED	= 2;
	public static final int	ERROR_UNPAIR		= 3;

	private BaseHardware	hardware;

	public BTUnpairDevice()
	{
	}

	public BTUnpairDevice(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		super(logX, logY, ecuHandler, pad, params);
		// State 47 must hold a PowerManagedVci when the task is created, or this throws
		// NullPointerException. Module 3 is bound once here and reused by every execute.
		PowerManagedVci pmvci = (PowerManagedVci) this.scratchPad.getState(47);
		hardware = pmvci.getModule(3);
	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		VciCount vciCount = (VciCount) this.scratchPad.getState(73);
		if( vciCount == null )
		{
			return ERROR_NO_DATA;
		}
		// Only a negative index is treated as no selection.
		if( vciCount.selectedIndex < 0 )
		{
			return ERROR_NOT_SELECTED;
		}
		// The library code is only logged; callers always see ERROR_UNPAIR for any nonzero result.
		int result = hardware.unpairDevice(vciCount.vciAddresses.get(vciCount.selectedIndex));
		if( result != 0 )
		{
			logger.log(logX, logY, "BT unpairing error, library return: " + result);
			return ERROR_UNPAIR;
		}
		return 0;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		return new BTUnpairDevice(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription()
	{
		return "BTUnpairDevice";
	}
}
