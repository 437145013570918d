/*
 * ProgressTracker hands a progress percentage from a producer to a consumer. setValue and advance
 * publish a value and raise a ready flag under a fair lock. takeValue returns that value once and
 * -1 until something new is published. setTotal and advance change total and count without taking
 * the lock.
 */
package com.Dalrarel.core;

import java.util.concurrent.locks.ReentrantLock;

class ProgressTracker
{

    public ReentrantLock lock;
    public boolean hasValue;
    public double value;
    public int total;
    public int count;

    public ProgressTracker()
    {
        // A fair lock grants waiting threads access in arrival order.
        lock = new ReentrantLock(true);
        hasValue = false;
        value = 0.0D;
        // With the default total of 100, advance(1) from zero publishes 1.0.
        total = 100;
        count = 0;
    }

    public void clearReady()
    {
        lock.lock();
        hasValue = false;
        lock.unlock();
    }

    //takes progress value
    public double takeValue()
    {
        // -1 means nothing new has been published since the last take.
        double d = -1D;
        lock.lock();
        if (hasValue)
        {
            d = value;
            hasValue = false;
        }
        lock.unlock();
        return d;
    }

    /**
     * An unread value is overwritten, so only the latest survives.
     */
    public void setValue(double d)
    {
        lock.lock();
        hasValue = true;
        value = d;
        lock.unlock();
    }

    //set process total
    public void setTotal(int i)
    {
        // A total of zero does not throw; advance then publishes Infinity, or NaN when count is
        // also zero.
        total = i;
        count = 0;
    }

    /**
     * For example, after setTotal(200), two calls to advance(50) bring count to 100 and publish
     * 50.0.
     */
    public void advance(int i)
    {
        count += i;
        setValue((100D * (double)count) / (double)total);
    }
}
