/*
 * Reads the Bluetooth chip's address and device name by walking the module from normal mode
 * through secondary boot into firmware mode. It then queries both values, returns the module to
 * UART pass-through and pings it. Each step checks the mode byte of a ping reply, and the helpers
 * getComworksMode, enterSecondaryBoot and enterFirmwareMode return that byte or -1. The name goes
 * into one string parameter, and the address, formatted as bracketed colon-separated upper-case
 * pairs, into another. Results are 0 for success, 1 for a missing parameter, 2 for no module, 5
 * for a wrong mode, 3 for a failed read and 4 for a failed restore.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class GetBTChipAddress extends BaseFunction implements EcuTask
{
	private static final int	COMMAND_NONE			= 0;
	private static final int	COMMAND_SECONDARY_BOOT	= 1;
	private static final int	COMMAND_ONE				= 1;

	public static final int		MODE_NONE				= 0;
	public static final int		MODE_NORMAL				= 1;
	public static final int		MODE_SECONDARY_BOOT		= 2;
	public static final int		MODE_FIRMWARE			= 3;		// 0x03 mode
	public static final int		MODE_FOUR				= 4;		// Error
	public static final int		MODE_FIVE				= 5;

	BaseHardware				comworksInterface		= null;

	public GetBTChipAddress()
	{
	}

	public GetBTChipAddress(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		super(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public int execute(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad devicePad, ArrayList<Object> params)
	{
		// the BT address that is read
		ValueSet values = (ValueSet) ecuHandler;
		// Script value 1 names the parameter that receives the address and value 2 the one that
		// receives the device name. Value 0 is not read here.
		String paramName = ((StringValue) values.values.get(1)).value;
		StringParameter command = StringParameter.findString(paramName, devicePad, stringTable, scratchPad);
		if( command == null )
		{
			logger.log(logX, logY, "Cannot find string parameter: " + paramName);
			return 1;
		}
		// the name of the comworks
		paramName = ((StringValue) values.values.get(2)).value;
		StringParameter name = StringParameter.findString(paramName, devicePad, stringTable, this.scratchPad);
		if( name == null )
		{
			logger.log(logX, logY, "Cannot find string parameter: " + paramName);
			return 1;
		}

		int error;

		PowerManagedVci powerManagedVci = (PowerManagedVci) scratchPad.getState(47);
		// The other tasks here use module 3, but this one takes its module number from
		// HardwareFactory.selectMode with the global settings.
		int moduleType = HardwareFactory.selectMode(1, globalSettings);
		comworksInterface = powerManagedVci.getModule(moduleType);

		if( comworksInterface == null )
		{
			return 2;
		}

		int mode = getComworksMode();
		// Only modes 1, 2 and 3 go on. A failed ping returns -1, which also lands here and gives
		// 5.
		if( mode != MODE_NORMAL && mode != MODE_SECONDARY_BOOT && mode != MODE_FIRMWARE )
		{
			logger.log(logX, logY, "Unknown comworks mode: " + mode);
			return 5;
		}

		// Each conversion falls through to the next. A module found in mode 1 goes to 2 and then
		// 3, one found in 2 only goes to 3, and one already in 3 skips both.
		if( mode == MODE_NORMAL )
		{
			// convert to secondary boot
			mode = enterSecondaryBoot();
			if( mode != MODE_SECONDARY_BOOT )
			{
				return 5;
			}
		}

		try
		{
			// This one-second pause runs even when no conversion was needed.
			Thread.sleep(1000);
		}
		catch(InterruptedException e1)
		{
		}

		// convert to firmware mode
		if( mode == MODE_SECONDARY_BOOT)
		{
			mode = enterFirmwareMode();
			if( mode != MODE_FIRMWARE)
			{
				return 5;
			}
		}

		try
		{
			Thread.sleep(1000);
		}
		catch(InterruptedException e1)
		{
		}
		char[] answer = new char[1000];
		// The return code of this exchange is not checked. The three-second pause after it comes
		// before the chip is queried.
		comworksInterface.exchange(1, 0, 1024, null, answer);
		try
		{
			Thread.sleep(3000);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		String btAddress = comworksInterface.queryText(1048584, "BD_ADDR", "");
		// A null or empty address gives 3 before anything is written to either parameter.
		if( btAddress == null )
		{
			logger.log(logX, logY, "Error reading BT address from BT chip");
			return 3;
		}
		if( btAddress.isEmpty() )
		{
			logger.log(logX, logY, "Error reading BT address from BT chip");
			return 3;
		}

		String comworksName = comworksInterface.queryText(1048584, "DeviceName", "");
		if( comworksName == null )
		{
			logger.log(logX, logY, "Error reading comworks name from BT chip");
			return 3;
		}
		if( comworksName.isEmpty() )
		{
			logger.log(logX, logY, "Error reading comworks name from BT chip");
			return 3;
		}

		// The name is stored before the restore steps. A later result of 4 therefore leaves the
		// name parameter updated while the address parameter is untouched.
		name.setValue(comworksName);

		// leave comworks in uart pass through
		error = comworksInterface.setParameter(1048579, "", 5.0, "");
		// A nonzero result from the pass-through setting, or from the ping after it, returns 4.
		if( error != 0 )
		{
			logger.log(logX, logY, "Error returning comworks to normal state (uart)");
			return 4;
		}

		try
		{
			Thread.sleep(100);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}

		error = comworksInterface.exchange(0, 0, 0, null, answer);
		if( error != 0 )
		{
			logger.log(logX, logY, "Error pinging comworks");
			return 4;
		}

		// format the raw address as (XX:XX:...)
		String grouped = "(";
		// Takes the raw address two characters at a time and skips a trailing odd character. For
		// "001a7dda7113" the loop builds "(00:1a:7d:da:71:13:".
		for( int i = 0; i < btAddress.length(); i += 2 )
		{
			if( i + 2 > btAddress.length() )
			{
				continue;
			}
			grouped += btAddress.substring(i, i + 2) + ":";
		}

		// Dropping the last char removes the trailing colon. The bracket is then closed and the
		// text upper-cased, giving "(00:1A:7D:DA:71:13)".
		String formatted = grouped.substring(0, grouped.length() - 1);
		formatted += ")";
		formatted = formatted.toUpperCase();

		logger.log(logX, logY, "Address from machine is raw: " + btAddress + " formatted: " + formatted);

		command.setValue(formatted);
		return 0;
	}

	/**
	 * Pings with exchange type 0 and returns the mode at index 35 of the reply. Returns -1 when
	 * the send fails or the length header is below 34.
	 */
	private int getComworksMode()
	{
		int error;
		char[] answer = new char[1000];

		// ping comworks

		error = comworksInterface.exchange(0, 0, 0, null, answer);
		if( error != 0 )
		{

			logger.log(id, line, "Error pinging comworks. Return code from message: " + error);
			return -1;
		}
		// The length is the first char shifted up 8 bits plus the second. For example, 1 and 0
		// give 256, which passes.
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

	/**
	 * Sends exchange type 2 with 'i' and 7, waits 100 ms and pings again. Returns 2 only if the
	 * module now reports mode 2, and -1 on any failure.
	 */
	private int enterSecondaryBoot()
	{
		int error;
		char[] answer = new char[1000];

		char[] arguments = new char[2];
		arguments[0] = 'i';
		arguments[1] = 7;

		error = comworksInterface.exchange(2, 0, 0, arguments, answer);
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

		error = comworksInterface.exchange(0, 0, 0, null, answer);
		if( error != 0 )
		{

			logger.log(id, line, "Error pinging comworks2. Return code from message: " + error);
			return -1;
		}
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
	 * Calls exchange(1, 0, 2), waits 100 ms and pings again. Returns 3 only if the module now
	 * reports mode 3, and -1 otherwise.
	 */
	private int enterFirmwareMode()
	{
		int error;
		char[] answer = new char[1000];

		error = comworksInterface.exchange(1, 0, 2, null, answer);
		if( error != 0 )
		{
			logger.log(id, line, "Error sending firmware mode command to comworks. Return code from message: " + error);
			return -1;
		}

		try
		{
			Thread.sleep(100);
		}
		catch(InterruptedException e)
		{
		}

		error = comworksInterface.exchange(0, 0, 0, null, answer);
		if( error != 0 )
		{

			logger.log(id, line, "Error pinging comworks2. Return code from message: " + error);
			return -1;
		}
		int responseSize = (answer[0] << 8) + answer[1];
		if( responseSize < 34 )
		{
			logger.log(id, line,
			    "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got "
			        + responseSize);
			return -1;
		}

		if( answer[35] != 3 )
		{
			logger.log(id, line, "Comworks in unexpected mode. Cannot command to firmware mode.");
			return -1;
		}

		return answer[35];
	}

	@Override
	public EcuTask create(int logX, int logY, EcuDataHandler ecuHandler, ScratchPad pad, ArrayList<Object> params)
	{
		return new GetBTChipAddress(logX, logY, ecuHandler, pad, params);
	}

	@Override
	public String getDescription()
	{
		return "GetBTChipAddress";
	}
}
