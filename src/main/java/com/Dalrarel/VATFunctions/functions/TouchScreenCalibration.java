/*
 * Starts an external touch-screen calibration tool without waiting for it, pauses 5 seconds, then
 * runs Calibrate.exe from the application's install folder and waits for its exit code. The exit
 * code is mapped to a task result: 0 on success or exit code 1, 3 on exit code 2, 1 if the first
 * launch fails and 4 if the second run fails. Both programs are started through "cmd /C" inside a
 * program-files folder chosen from environment variables.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

public class TouchScreenCalibration extends BaseFunction implements EcuTask
{
	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_LAUNCH_ERROR = 1;
	private static final int RESULT_HARDWARE_ERROR = 3;
	private static final int RESULT_CALIBRATION_ERROR = 4;

	public TouchScreenCalibration()
	{
	}

	public TouchScreenCalibration(int module, int number, EcuDataHandler doc, ScratchPad buffer,
			ArrayList<Object> contexts)
	{
		super(module, number, doc, buffer, contexts);
	}

	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer,
			ArrayList<Object> contexts)
	{
		Process touchScreenCalibration;
		int touchScreenResult = 0;
		
		String touchScreenCmd;
		String calibrate;
		String calibratePath;
		// The 32-bit program-files folder is preferred, then ProgramFiles, then a fixed default
		// path when neither variable is set.
		String programFiles = System.getenv("ProgramFiles(x86)");
		
		if (programFiles == null)
		{
			programFiles = System.getenv("ProgramFiles");
			
			if (programFiles == null)
				programFiles = "c:\\Program Files";
		}
		
		touchScreenCmd = "cmd /C ";
		// The path is wrapped in quotes because program-files folders contain spaces, which cmd
		// would otherwise split on.
		calibrate = "\"" + programFiles + "\\Microchip\\ARCalibration\\AR1100Calibration.exe\"";
		touchScreenCmd = touchScreenCmd + calibrate;

		try
		{
			// execute the windows command "touchScreenCmd" //
			touchScreenCalibration = java.lang.Runtime.getRuntime().exec(touchScreenCmd);
			
			System.out.println(touchScreenCmd);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			logger.log(module, number, "Error Launching AR1100Calibration, CMD: " + touchScreenCmd
					+ "\n" + formatStackTrace(ex));
			
			return RESULT_LAUNCH_ERROR;
		}

		try
		{
			// wait 5 seconds before running the calibration //
			Thread.sleep(5000);
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		calibratePath = programFiles + "\\" + "Acme Diagnostics\\Acme ServiceTool" + "\\";
		touchScreenCmd = "cmd /C ";
		calibrate = "\"" + calibratePath + "Calibrate.exe\"";
		touchScreenCmd = touchScreenCmd + calibrate;

		try
		{
			// execute the windows command "touchScreenCmd" //
			touchScreenCalibration = java.lang.Runtime.getRuntime().exec(touchScreenCmd);
			// Blocks until Calibrate.exe exits. Its exit code drives the result mapping below.
			touchScreenResult = touchScreenCalibration.waitFor();
			
			System.out.println(touchScreenCmd + "\nReturn Code: " + touchScreenResult);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			// If exec itself failed, touchScreenResult is still its initial 0 in this log line.
			logger.log(module, number, "Error Durring touch screen calibration process, CMD: " + touchScreenCmd + " , Return Code: " + touchScreenResult + "\n" + formatStackTrace(ex));
			return RESULT_CALIBRATION_ERROR;
		}

		// Exit code 1 is logged but still returns RESULT_SUCCESS. Exit code 2 returns
		// RESULT_HARDWARE_ERROR, and any other code, 0 included, counts as success.
		if (touchScreenResult == 1)
			logger.log(module, number, "Error could not find AR1100Calibration, Return Code: " + touchScreenResult);
		else if (touchScreenResult == 2)
		{
			logger.log(module, number, "Error calibrating (possible problems with hardware, Return Code: " + touchScreenResult);
			return RESULT_HARDWARE_ERROR;
		}
		
		return RESULT_SUCCESS;
	}
	
	/**
	 * Renders the full stack trace into a string so it can go into the logger message.
	 */
	private String formatStackTrace(Exception stack)
	{
		StringWriter sWriter = new StringWriter();
		stack.printStackTrace(new PrintWriter(sWriter));
		return sWriter.toString();
	}
	
	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer,
			ArrayList<Object> contexts)
	{
		return new TouchScreenCalibration(module, number, doc, buffer, contexts);
	}

	@Override
	public String getDescription()
	{
		return "CalibrateTouchScreen";
	}

	/**
	 * Always reports not complete.
	 */
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
