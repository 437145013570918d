/*
 * Blocks a thread on this object's monitor until wakeUp is called or a timeout passes; an
 * interrupt ends the wait silently.
 */
package com.Dalrarel.VCI;

public class WaitLock
{
	public void await()
	{
		synchronized (this) {
			try {
				wait();
			}
			catch(InterruptedException _ex) { }
		}
	}

	public void awaitTimeout(long ms)
	{
	    synchronized (this) {
			try {
				wait(ms);
			}
			catch (InterruptedException _ex) { }
		}
	}


	public void wakeUp()
	{
		// notify wakes at most one waiting thread, and a wakeUp with no thread waiting is not
		// remembered.
		synchronized ( this ) { notify(); }
	}

}
