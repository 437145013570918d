/*
 * Starts one ExecutionThread on the shared outputSet state machine. The second script argument is
 * the starting state number and the third is the poll interval. create keeps a single instance in
 * scratchpad state 18, and execute builds the worker only when none exists, so later executions
 * return 0 without doing anything. The constructor passes the instance to outputSet.insertCleanup.
 * getState stops the worker, waits for it and clears it.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ThreadFunction extends BaseFunction implements TraceEnabledInstruction, EcuDataHandler, EcuTask, StatusSource
{
    private static final int FIRST_SLOT = 1;
    private static final int SECOND_SLOT = 2;
    private ExecutionThread  worker = null;

    public ThreadFunction()
    {
    }

    public ThreadFunction(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(machNum, opcodeLocation, dataInput, scratchpad, fixupOffset);

        outputSet.insertCleanup(this, 0);
    }

    @Override
    public int getMode()
    {
        return 142;
    }

    @Override
    public String getName()
    {
        return "InstThread";
    }

    @Override
    public int execute(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        if( worker == null )
        {
            // Building the worker already sets outputSet's secondaryState to the start state, even
            // before the thread starts.
            worker = new ExecutionThread( outputSet,  ((IntValue)((ValueSet)dataInput).values.get(FIRST_SLOT)).value, ((IntValue)((ValueSet)dataInput).values.get(SECOND_SLOT)).value );
            // Blocks until the worker's run has set running or the thread has ended.
            worker.startAndWait();
        }
        return 0;
    }

    @Override
    public EcuTask create(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // Any later create returns this stored instance, so only the first creation's constructor
        // arguments and cleanup registration take effect.
        ThreadFunction theInstance = (ThreadFunction)scratchpad.getState(18);

        if( theInstance == null )
        {
            theInstance = new ThreadFunction(machNum, opcodeLocation, dataInput, scratchpad, fixupOffset);
            scratchpad.addState(theInstance, 18);
        }

        return theInstance;
    }

    @Override
    public String getDescription()
    {
        return getName();
    }

    /**
     * make sure we exit all secondary threads.
     */
    @Override
    public int getState()
    {
        if( worker != null )
        {
            // Blocks until the loop has cleared running. Clearing worker afterwards lets the next
            // execute start a new thread.
            worker.stopAndWait();
            worker = null;
        }
        return 0;
    }
}
