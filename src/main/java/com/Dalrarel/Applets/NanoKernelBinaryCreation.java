/*
 * Runs kernel scripts against one shared set of components that is built once when the class
 * loads, and times each run. fPerformTest wraps those components in a fresh ScratchPad on each
 * call and serialises runs with a lock. main starts a NanoKernelTestThread, waits for it, prints
 * the total time and exits after a line is read from standard input.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.BinaryReport;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.util.Scanner;
import java.util.concurrent.locks.ReentrantLock;

public class NanoKernelBinaryCreation {

	/**
	 * The static initialisers run in declaration order and each component takes the ones above it,
	 * so this order must stay as it is.
	 */
	private static ElapsedTimer kernelContext = new ElapsedTimer();
	private static FilePathProvider dataStore = new FilePathProvider();
	private static ErrorLogger keyStore = new ErrorLogger(dataStore, true);
	private static IniSettings cipherKey = new IniSettings(dataStore, keyStore);
	private static ApplicationConfig unlockFlags = new ApplicationConfig(cipherKey, true);
	private static Catalog sessionKey = new BinaryDataProvider(dataStore, unlockFlags, cipherKey, false);
	private static VATFunctionRegistry kernelTask = new VATFunctionRegistry(sessionKey);
	private static ReentrantLock kernelLock = new ReentrantLock();
	public static int elapsedCount = 0;
	
	public static String fPerformTest(String scriptPath, int threadId)
	{		
		// A disabled catalog skips the run; the method returns an empty string on every path.
		if (!sessionKey.isEnabled())
		{
			return "";
		}
		
		//Register the kernel components in the context
		ScratchPad elapsedDecoderContext = new ScratchPad(119);
		// The slot numbers match the ones SelectionApp and RXMainFX use for the same component
		// types.
		elapsedDecoderContext.addState(kernelContext, 8);
		elapsedDecoderContext.addState(dataStore, 6);
		elapsedDecoderContext.addState(keyStore, 4);
		elapsedDecoderContext.addState(cipherKey, 21);
		elapsedDecoderContext.addState(unlockFlags, 7);
		elapsedDecoderContext.addState((BinaryDataProvider) sessionKey, 1);
		elapsedDecoderContext.addState(kernelTask, 5);		
		
		// Holding the lock across launch, report and print lets only one script run at a time and
		// keeps output lines from concurrent threads whole.
		kernelLock.lock();
		long timeStart = System.currentTimeMillis();
		new FullKernelLauncher(elapsedDecoderContext, scriptPath);
		BinaryReport returnReport = BinaryReport.fromContext(elapsedDecoderContext);
		long timeTaken = System.currentTimeMillis() - timeStart;
		System.out.println("ID: " + String.valueOf(threadId)  + "; Time: " + timeTaken + "; ret: " + String.valueOf(returnReport.returnCode) + "; Results: " + returnReport.results);
		kernelLock.unlock();
		return "";
	}
	
	public static void main(String[] args) {
		
		long timeStart = System.currentTimeMillis();
		Thread binaryGenTestThread = new NanoKernelTestThread();
		binaryGenTestThread.start();
		
		// Polling every 3 seconds rounds the measured total upward: a thread that ends after 4.2
		// seconds is seen dead at the 6-second check, giving about 6000 ms. An interrupt only cuts
		// the current sleep short.
		while (binaryGenTestThread.isAlive())
		{
			try 
			{
				Thread.sleep(3000);
			} 
			catch (InterruptedException e) 
			{
			}
		}
		
		long timeTaken = System.currentTimeMillis() - timeStart;
		System.out.println("Time to finish binary create: " + timeTaken + " ms");
		
		Scanner scanner = new Scanner(System.in);
		scanner.nextLine();
		scanner.close();

		System.out.println("done");
		System.exit(0);
	}

}
