/*
 * Runnable for FindBTRadios that stores the result of setArguments on the owner's radioNames in
 * scanResult, then sets scanFinished to end the owner's wait.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

class RadioScanTask implements Runnable
{
	final FindBTRadios	owner;

	RadioScanTask(FindBTRadios owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.scanResult = owner.hardwareInterface.setArguments(owner.radioNames);
		owner.scanFinished = true;
	}
}
