/*
 * Pairs the Bluetooth module with the device named by a string parameter, first moving the module
 * into secondary boot when a ping reports mode 1. The pairing runs as a PairingTask on the JavaFX
 * application thread while execute polls the shared pairingDone flag, and the task writes
 * pairingReturnCode before it sets that flag. A pair mode of 1 from the first script value skips
 * pairing. The result is 0 on success, 1 when the string parameter is missing, and 2 on timeout or
 * a nonzero pairing code.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class BTPairDeviceByAddress extends BaseFunction implements EcuTask
{
	private int pairMode = 0;
	private static final int	STATE_IDLE		= 0;
	private static final int	STATE_WAITING	= 1;
	private static final int	STATE_ACTIVE	= 1;
	private static final int	STATE_DONE		= 2;
	private static final int	STATE_ONE		= 1;

	/**
	 * Reset before each pairing, then set to true by PairingTask when it finishes, or directly
	 * when mode 1 skips pairing.
	 */
	boolean						pairingDone		= false;
	/**
	 * Written by PairingTask. When mode 1 skips pairing it keeps its earlier value, which is 0 for
	 * a new instance.
	 */
	int							pairingReturnCode;
	BaseHardware				hardwareInterface;

	public BTPairDeviceByAddress()
	{
	}

	public BTPairDeviceByAddress(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		super(logX, logY, ecuHandler, pad, params);
		PowerManagedVci vci2 = (PowerManagedVci) this.scratchPad.getState(47);
		hardwareInterface = vci2.getModule(3);
	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		ValueSet values = (ValueSet) ecuHandler;
		pairMode = ((IntValue) values.values.get(0)).value;
		String paramName = ((StringValue) values.values.get(1)).value;
		StringParameter command = StringParameter.findString(paramName, pad, stringTable, this.scratchPad);
		if( command == null )
		{
			logger.log(logX, logY, "Cannot find string parameter: " + paramName);
			return 1;
		}

		// change to secondary boot mode if needed.
		if( getComworksMode() == 1 )
		{
			// The mode this returns is not used, so execute goes on to pairing whether or not the
			// switch worked.
			enterSecondaryBoot();
		}

		pairingDone = false;
		if( pairMode != STATE_ONE )
		{
			Platform.runLater(new PairingTask(this, command));

			// Polls every 10 ms. count runs from 0 to 1000, so the wait is at most 1001 sleeps,
			// roughly 10 seconds, before it gives up.
			int count = 0;
			do
			{
				if( pairingDone == true )
				{
					break;
				}
				try
				{
					Thread.sleep(10);
				}
				catch(InterruptedException e)
				{
				}
				count++;
			}
			while(count <= 1000);
		}
		else
		{
			pairingDone = true;
		}
		// Only a pairing that actually ran can time out, since mode 1 set pairingDone to true
		// above.
		if( (pairingDone == false) && (pairMode != STATE_ONE) )
		{
			logger.log(logX, logY, "BT pairing timeout");
			return 2;
		}
		if( pairingReturnCode != 0 )
		{
			System.out.println("return from fPairDeviceByAddress: " + pairingReturnCode);
			logger.log(logX, logY, "BT pairing error, library return: " + pairingReturnCode);
			return 2;
		}
		return 0;
	}

	/**
	 * Sends exchange type 2 with the arguments 'i' and 7, waits 100 ms and pings again. Returns 2
	 * when the ping reports mode 2, and -1 on a send error, a short reply or any other mode.
	 */
	private int enterSecondaryBoot()
	{
		int error;
		char[] answer = new char[1000];

		char[] arguments = new char[2];
		arguments[0] = 'i';
		arguments[1] = 7;

		error = hardwareInterface.exchange(2, 0, 0, arguments, answer);
		if( error != 0 )
		{
			logger.log(id, line,
			    "Error sending secondary boot mode command to comworks. Return code from message: " + error);
			return -1;
		}

		try
		{
			Thread.sleep(100);
		}
		catch(InterruptedException e)
		{
		}

		error = hardwareInterface.exchange(0, 0, 0, null, answer);
		if( error != 0 )
		{
			logger.log(id, line, "Error pinging comworks2. Return code from message: " + error);
			return -1;
		}

		// The first two chars hold the reply length, high part first. For example, 0 and 34 give
		// 34, the smallest length accepted, while 0 and 20 give 20 and fail.
		int responseSize = (answer[0] << 8) + answer[1];
		if( responseSize < 34 )
		{
			logger.log(id, line,
			    "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got "
			        + responseSize);
			return -1;
		}

		if( answer[35] != 2 )
		{
			logger.log(id, line, "Comworks in unexpected mode. Cannot command to secondary boot.");
			return -1;
		}
		return answer[35];
	}

	/**
	 * Pings with exchange type 0 and returns the mode at index 35 of the reply. Returns -1 when
	 * the send fails or the reported length is under 34.
	 */
	private int getComworksMode()
	{
		int error;
		char[] answer = new char[1000];

		// ping comworks
		error = hardwareInterface.exchange(0, 0, 0, null, answer);
		if( error != 0 )
		{
			logger.log(id, line, "Error pinging comworks. Return code from message: " + error);
			return -1;
		}
		int responseSize = (answer[0] << 8) + answer[1];
		if( responseSize < 34 )
		{
			logger.log(id, line,
			    "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got "
			        + responseSize);
			return -1;
		}

		// if here command was successful
		return answer[35];
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		return new BTPairDeviceByAddress(logX, logY, ecuHandler, pad, params);

	}

	@Override
	public String getDescription()
	{
		return "BTPairDeviceByAddress";
	}

}
