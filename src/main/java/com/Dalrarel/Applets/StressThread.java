/*
 * Runs TestHarness.runTest on a fixed VIN, using threadIndex as read when run starts.
 */
package com.Dalrarel.Applets;

final class StressThread extends Thread {
	public void run()
    {
    	TestHarness.runTest("3FA6P0D90DR183250", TestHarness.threadIndex);
    }
}
