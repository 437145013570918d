/*
 * Shuts the application down. It may show a shutdown layout on the JavaFX thread, archives logs
 * and trace data when trace mode is on, stops the device, ends session recording, waits for
 * pending binary writes and then calls System.exit(0). ApplicationStopTask shares the logService
 * and finished fields with this class, and execute blocks on finished until that task has run. The
 * final return is never reached, because System.exit does not return.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.setup.ShutdownLayoutSetter;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.application.Platform;

public class StopApplication extends BaseFunction implements TraceEnabledInstruction, EcuTask
{
    /**
     * Set in execute from state 28 and then read by ApplicationStopTask on the FX thread.
     */
    LayoutCollection logService;
    /**
     * Cleared by execute before it posts the task and set by the task when it is done.
     */
    boolean finished;

    public StopApplication()
    {
    }

    public StopApplication(int _machineIndex, int _stepIndex, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(_machineIndex, _stepIndex, dataInput, scratchpad, fixupOffset);
    }

    /**
     * Save the logs, stop the device and exit the application.
     *
     */
    @Override
    public int execute(int mindex, int sindex, EcuDataHandler inputs, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // Slot 2 holds the navigator whose traceMode and basePath control the archiving below.
        ActionSelectNavigator selectScreen = (ActionSelectNavigator)scratchPad.getState(2);
        PowerManagedVci theDevice = (PowerManagedVci)scratchPad.getState(47);

        logService = (LayoutCollection) scratchPad.getState( 28 );

        // If a shutdown layout is set, show it on the FX thread.
        final ShutdownLayoutSetter setter = (ShutdownLayoutSetter) scratchPad.getState( 86 );

        if( setter != null && setter.shutdownLayout != null )
        {
            // Reset before posting so that the loop waits for this run's task, not for a value
            // left from an earlier one.
            finished = false;
            Platform.runLater(
                    new ApplicationStopTask(this, setter)
            );

            // This guarantees that the task completes before the rest executes.
            while( !finished )
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                }
            }
        }

        // Only traceMode 1 archives the file, logs, errors and trace folders under basePath.
        if( selectScreen.traceMode == 1 )
        {
            // pathNames is replaced from state 6 only in this branch; the later steps use whatever
            // value it holds.
            pathNames = (FilePathProvider)scratchPad.getState( 6 );
            File srcFile = new File( pathNames.getFilePath( 44 ) );
            File dstFile = new File(selectScreen.basePath + "\\" + pathNames.getFileName(44));
            try {
				// A failed copy is ignored and shutdown continues.
				FileUtils.copyFile(srcFile, dstFile);
            } catch (IOException e1) {
			}

			/* Stop to VCI logging. */
            if( globalSettings.getConfigValue(52) > 0 )
            {
                // When config 52 is above zero, the modules and power monitor are stopped before
                // the log files are moved. They are stopped again below on every path.
                theDevice.stopModules();
                theDevice.stopPowerMonitor();

                // Copying and then deleting the .log files from directory 0 moves them into
                // Application Logs under basePath.
                FileUtils.copyFilesByExtension(pathNames.getDirectoryPath(0),"log",selectScreen.basePath + "\\" + "Application Logs\\");
                FileUtils.deleteFilesByExtension(pathNames.getDirectoryPath(0),"log");
            }

            outputSet.finish();

            // The folder name is the machine name with spaces and slashes turned into underscores,
            // followed by a timestamp. For example, "Test Rig/2" becomes Test_Rig_2 and then two
            // underscores, because the format itself starts with one. hh is the 12-hour clock, so
            // morning and evening times give the same digits.
            SimpleDateFormat formatter = new SimpleDateFormat("_yyyyMMdd_hhmmss_S");
            String tempPath = outputSet.machineName.replaceAll(" ", "_");
            String machineName = tempPath.replaceAll("/","_");
            String pathName = selectScreen.basePath + "\\Machines";
            FileUtils.createDirectory(pathName);
            pathName = pathName + "\\" + machineName + "_" + formatter.format(new java.util.Date());
            FileUtils.createDirectory(pathName);

            try{
            	Thread.sleep(300);
            }catch( InterruptedException e ){
            }

            // The Errors, Logs and Trace copies go into the timestamped folder that was just
            // created.
            FileUtils.copyDirectory(pathNames.getDirectoryPath(12), pathName + "\\Errors\\");
            FileUtils.copyDirectory(pathNames.getDirectoryPath(6), pathName + "\\Logs\\");
            FileUtils.copyDirectory(pathNames.getDirectoryPath(5),pathName+"\\Trace\\");


            // Turn off message logging for the device drivers.
            if( globalSettings.getConfigValue(52) > 0 ) {

                // Zero is written to iMessageLogEnabled under the key for each listed driver.
                String[] deviceNames = {"Bluetooth", "Bluetooth Polling", "Bluetooth Serial", "Serial", "USB FTDII"};
                String deviceManagerRegPath = "SOFTWARE\\MAHLE Test Systems\\Hardware\\FWIF\\ComWorks\\";
                for (int ii = 0; ii < deviceNames.length; ++ii) {
                    DalrarelUtilityWrapper.setRegKeyDword(2, deviceManagerRegPath + deviceNames[ii], "iMessageLogEnabled", 0);
                }
            }
        }

        // Runs on every path. With trace mode and config 52 both on, these calls happen a second
        // time.
        theDevice.stopModules();
        theDevice.stopPowerMonitor();
        if (theDevice.clearDeviceFolder) {
            // The path given for deletion comes from file name entry 58.
            FileUtils.deleteDirectory(pathNames.getFileName(58));
        }

		if(!globalSettings.replayMode){
            SessionRecorder.getInstance().stopRecording(sindex, mindex, scratchpad);
		}

        // Extra wait for binary file writers.
        DebugBinaryWriter binaryWriter = (DebugBinaryWriter) scratchPad.getState(82);
        // Polls every 100 ms with no time limit, so exit waits for as long as the writer reports
        // pending writes.
        if(binaryWriter != null) {
            System.out.println("waiting for writer threads to end");
            while (binaryWriter.hasPendingWrites()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Printed even when no writer is in state 82.
        System.out.println("writer threads all finished");

        System.exit(0);

        return 0;
    }


    @Override
    public boolean isActive()
    {
        // Both isActive and isComplete report false for this task.
        return false;
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public EcuTask create(int _machineIndex, int _stepIndex, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return new StopApplication(_machineIndex, _stepIndex, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public String getDescription()
    {
        return "InstStopApplication";
    }


}
