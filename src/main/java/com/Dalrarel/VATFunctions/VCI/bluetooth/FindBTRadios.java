/*
 * Starts a radio scan through hardware module 3 and waits for it. execute looks up the named
 * string parameter, clears radioNames[0], hands a RadioScanTask to the JavaFX application thread,
 * and sleeps in 10 ms steps until that task sets scanFinished, with no time limit. A scan result
 * of -1 or 13 is reported as 1, any other result is returned as is, and a missing string parameter
 * gives 520.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class FindBTRadios extends BaseFunction implements EcuTask
{
	private static final int	DEFAULT_CODE	= 1;

	public static final int		CODE_NONE		= 0;
	public static final int		CODE_FIRST		= 1;
	public static final int		CODE_SECOND		= 2;

	/**
	 * Set by RadioScanTask. It is read only after scanFinished turns true.
	 */
	int							scanResult;
	boolean						scanFinished;

	/**
	 * One-element array handed to setArguments by RadioScanTask, emptied before each scan.
	 */
	public String[]				radioNames		= new String[1];
	BaseHardware				hardwareInterface;

	public FindBTRadios()
	{
	}

	public FindBTRadios(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		super(logX, logY, ecuHandler, pad, params);
		PowerManagedVci vci2 = (PowerManagedVci) this.scratchPad.getState(47);
		hardwareInterface = vci2.getModule(3);

	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad devicePad, ArrayList<Object> params)
	{
		// The string table is taken from the first entry of params here, before the parameter
		// lookup uses it.
		stringTable = (ScratchPad) params.get(0);
		ValueSet values = (ValueSet) ecuHandler;
		String paramName = ((StringValue) values.values.get(1)).value;
		StringParameter command = StringParameter.findString(paramName, devicePad, stringTable, this.scratchPad);
		if( command == null )
		{
			return 520;
		}
		radioNames[0] = "";

		Platform.runLater(new RadioScanTask(this));

		while(scanFinished == false)
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
			}
		if( scanResult == -1 )
		{
			return DEFAULT_CODE;
		}
		if( scanResult == 13 )
		{
			return DEFAULT_CODE;
		}
		return scanResult;
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{return new FindBTRadios(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription()
	{
		return "FindBTRadios";
	}
}
