/*
 * Steps a state machine's secondary state chain on its own thread. The constructor points the
 * machine's secondaryState at the starting state. run then executes that state, maps the returned
 * code to the next state number, and may wait pollInterval on the signal lock between steps. The
 * loop ends on a stop request, a negative code, a missing next state or the machine's stop offset.
 * The caller and the worker share the running and stopRequested flags, which startAndWait and
 * stopAndWait poll every 10 ms.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.WaitLock;
import com.Dalrarel.core.StateLookup;
import com.Dalrarel.core.StateMachine;

class ExecutionThread extends Thread implements Component2
{
    private boolean      stopRequested = false;
    public WaitLock      signal = new WaitLock();
    public int           pollInterval;
    private boolean      running = false;
    private StateMachine context;

    public ExecutionThread(StateMachine  _context, int stateNumber, int pollPeriod)
    {
        context = _context;
        // This changes the shared machine as soon as the object is built, before start is called.
        context.secondaryState = context.getStateByNumber(stateNumber);
        pollInterval = pollPeriod;
    }

    /**
     * Start the thread and wait until it is running.
     */
    public void startAndWait()
    {
        // Returns at once if already running, so a second call does not call start again on the
        // same Thread.
        if( running)
            return;

        start();

        // Polls every 10 ms until run has set running or the thread has already ended.
        while (!running && isAlive())
        {
            try
            {
                // The isAlive test stops the wait if run finished before the caller saw running
                // become true.
                Thread.sleep(10);
            } catch (InterruptedException ex)
            {
            }
        }
    }

    public void stopAndWait()
    {
        // If the worker never set running, or has already cleared it, there is nothing to wait
        // for.
        if(!running)
            return;

        stopRequested = true;
        // The flag is only checked at the top of the loop, so the wake cuts short any awaitTimeout
        // the worker is in.
        signal.wakeUp();

        while( running)
        {
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
            }
            // The wake is repeated on each pass in case the worker began a new wait after the
            // previous wakeUp.
            signal.wakeUp();
        }
    }

    @Override
    public void run()
    {
        int              theCode;
        StateLookup      results = new StateLookup();

        running = true;

        while( !stopRequested && context.secondaryState != null &&  context.secondaryState.functionOffset != context.stopOffset )
        {
            theCode = context.executeSecondaryState();

            // A negative code ends the thread without recording an exit state.
            if( theCode < 0 )
                break;

            results.key = theCode;
            context.secondaryState.lookupState(results);

            // When no table entry matched the code, the current state number and code are stored
            // as the machine's exit point before it moves on.
            if( results.usedDefault )
            {
                context.exitState = context.secondaryState.stateNumber;
                context.exitCode  = theCode;
            }

            context.secondaryState = context.getStateByNumber(results.value);
            if (context.secondaryState == null)
            {
                break;     // This is a terminating state
            }

            // With a poll interval of 0 or less, the states run back to back without waiting.
            if (pollInterval > 0)
            {
                signal.awaitTimeout(pollInterval);
            }

        }

        running = false;
    }
}
