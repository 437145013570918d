/*
 * Checks whether a named service is running by running sc query through cmd.exe and piping the
 * output to find /C, which prints how many lines contain RUNNING. After a fixed 300 ms pause, the
 * first output line is parsed as that count. A count of 0 maps to STOPPED_CODE and any other count
 * maps to RUNNING_CODE.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Query whether a Windows service is running.
 *
 * Returns 0 when the service is running, 1 when it is not and 2 on error.
 */
public class ServiceQueryFunction extends BaseFunction implements EcuTask
{
    private static final int SERVICE_ARG = 1;
    private static final int RUNNING_CODE = 0;
    private static final int STOPPED_CODE = 1;
    private static final int UNKNOWN_CODE = 2;

    public ServiceQueryFunction()
    {
    }

    public ServiceQueryFunction(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(theMachine, executionSpot, dataInput, scratchpad, fixupOffset);
    }


    @Override
    public int execute(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        final String serviceName = ((StringValue) ((ValueSet) dataInput).values.get(SERVICE_ARG)).value;

        // Reject names that cmd.exe would run as further commands.
        if (serviceName.matches(".*[&|<>^\"%\\r\\n].*"))
        {
            // A name containing any of these characters is never passed to the shell.
            return UNKNOWN_CODE;
        }

        // The pipe and the find command are interpreted by cmd.exe through /c, not by Java.
        final String []theCommand =
        { "cmd.exe",
                "/c",
                "sc",
                "query",
                serviceName,
                "|",
                "find",
                "/C",
                "\"RUNNING\""

        };

        Process pr = null;
        try
        {
            pr = Runtime.getRuntime().exec(theCommand);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return UNKNOWN_CODE;
        }

        try
        {
            // readLine below blocks anyway until a line or the end of the stream arrives, so this
            // pause does not decide whether output is seen.
            Thread.sleep(300);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }

        final BufferedReader stdInput = new BufferedReader(new InputStreamReader(pr.getInputStream()));
        int result;


       try
       {
           // For example, a running service yields one matching line, find prints "1", and the
           // method returns RUNNING_CODE.
           result = Integer.parseInt(stdInput.readLine());
       }
       catch(IOException e)
       {
           e.printStackTrace();
           return UNKNOWN_CODE;
       }

        return result == 0 ? STOPPED_CODE : RUNNING_CODE;
    }

    @Override
    public EcuTask create(int theMachine, int executionSpot, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        return new ServiceQueryFunction(theMachine,executionSpot, dataInput, scratchpad, fixupOffset);
    }

    @Override
    public String getDescription()
    {
        return "QueryService";
    }
}
