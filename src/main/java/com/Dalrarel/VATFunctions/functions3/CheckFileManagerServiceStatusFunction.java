/*
 * Asks the Windows service control tool for the state of one named service and turns its printed
 * text into a status code: 0 running, 1 stopped, 2 not found, 3 when the command could not be run.
 * execute builds the command, and runCommand starts the process and collects its standard output
 * and standard error as two strings. execute then searches only the standard output.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CheckFileManagerServiceStatusFunction extends BaseFunction implements EcuTask
{
	private static final int SERVICE_RUNNING = 0;
	private static final int SERVICE_STOPPED = 1;
	private static final int SERVICE_NOT_FOUND = 2; //does not exist
	private static final int SERVICE_QUERY_FAILED = 3;
    
	public CheckFileManagerServiceStatusFunction()
	{
	}
	
	public CheckFileManagerServiceStatusFunction(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondary)
	{
		super(ecuIndex, taskIndex, primary, localScratch, secondary);
	}
	
	@Override
	public int execute(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch, ArrayList<Object> secondarySettings) 
	{
		
        // The service name goes in quotes inside the single command string handed to Runtime.exec.
        String[] output = runCommand("SC QUERY \"TechPROFileManager\"");
        if (output == null)
        {
        	return SERVICE_QUERY_FAILED;
        }
        else
        {
            // Order matters: the not-found text is tested before STOPPED and RUNNING. The stderr
            // text in output[1] is never examined.
            if (output[0].contains("does not exist"))
            {
            	return SERVICE_NOT_FOUND;
            }
            else if (output[0].contains("STOPPED"))
            {
            	return SERVICE_STOPPED;
            }
            else if (output[0].contains("RUNNING"))
            {
            	return SERVICE_RUNNING;
            }
            
 
        }
        
        // Output that matches none of the three texts is also reported as stopped.
        return SERVICE_STOPPED;
	}
	
	private String[] runCommand(final String command) 
	{
		// Index 0 receives standard output and index 1 standard error. The whole array becomes
		// null if any I/O step throws, and execute maps that to the query-failed code.
		String[] retVal = new String[2];
		Process p=null;
		
		try 
		{
			p = Runtime.getRuntime().exec(command);
			
			BufferedInputStream procStdout = new BufferedInputStream(p.getInputStream());
			BufferedInputStream procStderr = new BufferedInputStream(p.getErrorStream());
			
			StringBuffer sb = new StringBuffer();
			byte[] b = new byte[1024];
			
			// Reads until end of stream and appends each 1024-byte buffer as text. Standard output
			// is drained completely before standard error is read.
			while(procStdout.read(b) != -1)
				sb.append(new String(b));
			retVal[0] = sb.toString();
			
			sb = new StringBuffer();
			b = new byte[1024];
			
			while(procStderr.read(b) != -1)
				sb.append(new String(b));
			retVal[1] = sb.toString();
			
			procStdout.close();
			procStderr.close();
		}
		catch (final IOException e) 
		{
			e.printStackTrace();
			retVal = null;
		}
		
		return retVal;
	}

	/**
	 * Returns a new instance on every call, bound to the given indexes and data.
	 */
	@Override
	public EcuTask create(int ecuIndex, int taskIndex, EcuDataHandler primary, ScratchPad localScratch,
			ArrayList<Object> secondary) {
		return new CheckFileManagerServiceStatusFunction(ecuIndex, taskIndex, primary, localScratch, secondary);
	}

	@Override
	public String getDescription() 
	{
		return "CheckFileManagerServiceStatus";
	}
	
	@Override
	public boolean isComplete()
	{
		return false;
	}
}
