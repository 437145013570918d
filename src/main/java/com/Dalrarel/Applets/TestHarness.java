/*
 * Starts 32 threads, each building its own scratch pad from one set of shared static services and
 * running a kernel launch and report for a fixed VIN. The launch and report step is serialised by
 * a lock. main ends the process after 30 seconds whether or not the threads have finished.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.BinaryReport;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.util.concurrent.locks.ReentrantLock;

public class TestHarness
{
    /**
     * Built once at class load, each service takes ones declared above it, so this order must be
     * kept; the static named scratchPad is an IniSettings.
     */
    private static ElapsedTimer kernelState = new ElapsedTimer();
    private static FilePathProvider dataStore = new FilePathProvider();
    private static ErrorLogger dataSet = new ErrorLogger(dataStore, true);
    private static IniSettings scratchPad = new IniSettings(dataStore, dataSet);
    private static ApplicationConfig machineData = new ApplicationConfig(scratchPad, true);
    private static Catalog machineModel = new BinaryDataProvider(dataStore, machineData, scratchPad, false);
    private static VATFunctionRegistry machineBinding = new VATFunctionRegistry(machineModel);
    
    private static ReentrantLock callLock = new ReentrantLock();

    public static String runTest(String vin, int id)
    {
        if(!machineModel.isEnabled())
        {
        	return "";
        }
        
        // Only the scratch pad is new per call; every slot points at the shared statics, and slots
        // 1 and 7 are the ones the launchers cast to Catalog and ApplicationConfig.
        ScratchPad scratchPad = new ScratchPad(119);
        
        scratchPad.addState(kernelState, 8);
        scratchPad.addState(dataStore, 6);
        scratchPad.addState(dataSet, 4);
        scratchPad.addState(TestHarness.scratchPad, 21);
        scratchPad.addState(machineData, 7);
        scratchPad.addState((EcuDataHandler) (BinaryDataProvider) machineModel, 1);
        scratchPad.addState(machineBinding, 5);
    	
    	long time = 0;

        // Timing starts after the lock is taken, so the printed time excludes waiting for other
        // threads.
        callLock.lock();   
        time = System.currentTimeMillis();
    	
    	new KernelLauncher(scratchPad, vin);
    	BinaryReport report = BinaryReport.runReport(scratchPad);
    	
    	time = System.currentTimeMillis() - time;
    	
    	System.out.println("ID: " + id + "; Time: " + time + "; ret: " + report.returnCode + "; Results: " + report.results);
    	
    	callLock.unlock();
    	return "";
    }
    
    public static int threadIndex = 0;
    
    public static void main(String args[])
    {
        threadIndex = 0;
        while(threadIndex < 32)
        {
            new StressThread().start();
            threadIndex++;
        }
        
        try
        {
            Thread.sleep(30000);
        }
        catch (InterruptedException ex)
        {
        }
        
        System.exit(0);
    }
}
