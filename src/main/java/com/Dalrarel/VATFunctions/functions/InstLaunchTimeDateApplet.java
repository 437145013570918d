/*
 * Starts timedate.cpl through cmd /c as a separate process and returns a status code: 0 when the
 * process was started, 1 on an I/O failure and 2 when a security manager refuses it, with each
 * failure also logged. The call does not wait for the process to finish, and isComplete always
 * reports false.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Launches the Windows date and time control panel in its own process.
 */
public class InstLaunchTimeDateApplet extends BaseFunction implements EcuTask
{
	public static final int RESULT_OK = 0; 
	public static final int RESULT_IO_ERROR = 1; 
	public static final int RESULT_SECURITY_ERROR = 2;
	
	public InstLaunchTimeDateApplet(int prevSessionId, int prevFunctionId, EcuDataHandler prevDataHandler, ScratchPad scratchPad, ArrayList<Object> argList)
	{
		super (prevSessionId, prevFunctionId, prevDataHandler, scratchPad, argList);
	}
	
	/**
	 * See {@link com.Dalrarel.core.EcuTask#execute(int, int, EcuDataHandler, ScratchPad, ArrayList)}
	 */
	@Override
    public int execute(int prevId, int prevInstanceId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs)
	{	
		return launchControlPanel("timedate.cpl");
	}
	
	private int launchControlPanel(String name)
	{
		int result = RESULT_OK;
		
		try
		{
			// exec returns once the process has started; its exit code and output are never read,
			// so a panel that fails after starting still yields RESULT_OK.
			Runtime.getRuntime().exec("cmd /c " + name);
		}
		catch (SecurityException exception)
		{
			logger.log(id, line, "security manager exists and its checkExec method doesn't allow creation of the subprocess. Detailed Message:" + exception.getMessage());
			result = RESULT_SECURITY_ERROR;
		}
		catch (IOException exception)
		{
			logger.log(id, line, "failed or interrupted I/O operations" + exception.getMessage());
			result = RESULT_IO_ERROR;
		}
		
		return result;
	}
	
	@Override
	public EcuTask create(int prevSessionId, int prevTaskId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> argList)
	{
		// Every call returns a new instance; none is cached in a scratch pad.
		return new InstLaunchTimeDateApplet(prevSessionId, prevTaskId, prevResultSet, other, argList);
	}
	
	@Override
	public String getDescription()
	{
		return "InstLaunchTimeDateApplet";
	}

	@Override
	public boolean isComplete ()
	{
		return false;
	}

	public InstLaunchTimeDateApplet()
	{
	}
}
