/*
 * Base task for the Bluetooth VCI functions. Its constructor gets a BTUtility from the device pad,
 * and the class holds the registry path and value name that BTClearLastVCI writes and BTGetLastVCI
 * reads.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.Kernel.BTUtility;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class BTBase extends BaseFunction implements EcuTask
{

	BTUtility				btUtility;

	/**
	 * Value name under registryPathKey that holds the last VCI name. BTClearLastVCI blanks it by
	 * writing a single space.
	 */
	public static final String	lastVciNameKey	= "LastVCIName";
	public static final String	registryPathKey	= "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO";

	public BTBase()
	{
	}

	public BTBase(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		super(logX, logY, ecuHandler, pad, params);
		// The device pad is the second entry of params. Slot 72 is checked first so an existing
		// BTUtility is reused, and a new one is built on that pad only when the slot is empty.
		ScratchPad devicePad = (ScratchPad) params.get(1);
		btUtility = (BTUtility) devicePad.getState(72);
		if( btUtility == null )
		{
			btUtility = new BTUtility(devicePad);
		}
	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		// Reports 0 without reading its arguments.
		return 0;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		return new BTBase(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription()
	{
		return "BTBase";
	}
}
