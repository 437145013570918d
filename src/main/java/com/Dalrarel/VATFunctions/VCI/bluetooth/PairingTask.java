/*
 * Runnable for BTPairDeviceByAddress. It calls setArguments with a 20-slot array whose first entry
 * is empty and, only if that returns 0, calls findDevice with the command's current value, storing
 * each code in the owner.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.core.StringParameter;

class PairingTask implements Runnable
{
	final BTPairDeviceByAddress	owner;
	final StringParameter		command;

	PairingTask(BTPairDeviceByAddress owner, StringParameter command)
	{
		this.owner = owner;
		this.command = command;
	}

	public void run()
	{
		String temp[] = new String[20];
		temp[0] = "";
		owner.pairingReturnCode = owner.hardwareInterface.setArguments(temp);
		if( owner.pairingReturnCode == 0 )
		{
			owner.pairingReturnCode = owner.hardwareInterface.findDevice(command.getCurrentValue());
		}
		// Set last, because the owner's polling loop reads pairingReturnCode as soon as it sees
		// this flag.
		owner.pairingDone = true;
	}
}
