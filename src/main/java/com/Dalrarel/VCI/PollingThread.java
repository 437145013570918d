/*
 * Runs a background loop that calls one of three transport cycle methods on the session, picked by
 * mode, at least intervalMs apart, timed by a clock read from the store. startWorker launches the
 * thread once and blocks until run sets the started bit. stopWorker sets stopRequested, wakes the
 * pacer and blocks until run sets the stopped bit.
 */
package com.Dalrarel.VCI;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.core.ScratchPad;

public class PollingThread extends Thread implements Component2 
{
	public static final int MODE_IDLE = 0;
	public static final int MODE_FAST = 1;
	public static final int MODE_SLOW = 2;
	public static final int FAST_INTERVAL_MS = 200;
	public static final int SLOW_INTERVAL_MS = 20;
	public static final int DEFAULT_INTERVAL_MS = 20;
	
	// state bits: 1 = worker started, 2 = worker stopped, 4 = worker launched
	private volatile int state = 0;
	private volatile boolean stopRequested = false;
	private ElapsedTimer clock;
	
	public WaitLock pacer = new WaitLock();
	
	public int mode;
	public DiagSession handler;
	public int maxCycles = 0;
	public long intervalMs;
	
	public PollingThread(ScratchPad store, int poll_mode, DiagSession session,long interval_ms)
	{
	  clock = (ElapsedTimer)store.getState(8);
	  mode = poll_mode;
	  handler = session;
	  // A zero interval picks a per-mode default: 200 ms for fast mode, 20 ms otherwise.
	  if(interval_ms == 0)
	  {
		   if (poll_mode==PollingThread.MODE_FAST)
			      intervalMs = PollingThread.FAST_INTERVAL_MS;
		   else if (poll_mode==PollingThread.MODE_SLOW)
		   		  intervalMs = PollingThread.SLOW_INTERVAL_MS;
		   else
		   		  intervalMs = PollingThread.DEFAULT_INTERVAL_MS;
	  }  
	  else
	  	  intervalMs = interval_ms;
	}
	
	public void startWorker()
	{
		// Bit 4 stays set after launch, so later calls return at once rather than starting the
		// thread again.
		if((state & 4) > 0) 
			return;
		stopRequested = false;
		state |= 4;
		state &= ~1;
		start();
		while((state & 1)==0)
		{
			try
			{
				sleep(10);
			}
			catch (InterruptedException e)
			{}
		}
	}
	
	public void stopWorker()
	{
	        // stop polling thread
		state &= ~2;
		stopRequested=true;
		// wakeUp ends a pending awaitTimeout early so the loop sees stopRequested without waiting
		// out the interval.
		pacer.wakeUp();
		
		// wait until worker loop is really stopped
		while((state & 2)==0)
		{
			try
			{
				sleep(10);
			}
			catch (InterruptedException e)
			{}
			pacer.wakeUp();  // just for sure!!!
		}
	}
	
	@Override
	public void run()
	{
		// flag state: worker stopped -> worker started
	    state |= 1;
	    
        long last_run_time = 0; 
        long beginStamp = clock.getElapsedMillis();
        while(!stopRequested) 
        {
		// wait interval 
		long time_diff = clock.getElapsedMillis()-last_run_time; 
		// On the first pass last_run_time is 0, so a cycle runs at once; later, with 200 ms
		// interval and 50 ms elapsed, it waits 150 ms.
		if (last_run_time>0 && time_diff<intervalMs && !stopRequested)
			   pacer.awaitTimeout(intervalMs-time_diff);
			   
		// run next group   
		last_run_time = clock.getElapsedMillis();
		if (!stopRequested)
		{
		    if (mode==PollingThread.MODE_FAST)
		           handler.transport.runFastCycle();
		    else
		    if (mode==PollingThread.MODE_SLOW)
		    {
			// maxCycles is compared with milliseconds since run began, so 0 means no limit; past
			// the limit the loop keeps turning without running cycles.
			if (maxCycles==0 || (maxCycles>0 && clock.getElapsedMillis()-beginStamp<maxCycles))
			         handler.transport.runSlowCycle();
		    }
		    else
		           handler.transport.runDefaultCycle();
		}
	    } 
	    
	    // flag state: worker started -> worker stopped
	    state |= 2;
	}
};
