/*
 * Runs NanoKernelBinaryCreation.fPerformTest on a fixed VIN with the elapsedCount read at run
 * time.
 */
package com.Dalrarel.Applets;

final class NanoKernelTestThread extends Thread {
	public void run()
    {
    	NanoKernelBinaryCreation.fPerformTest("3FA6P0D90DR183250", NanoKernelBinaryCreation.elapsedCount);
    }
}
