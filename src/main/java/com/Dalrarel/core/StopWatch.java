/*
 * Timer that accumulates elapsed time from identity.getNowMillis(), scaled to the unit chosen at
 * construction. startedAt also acts as the running flag: zero means stopped, so start turns a
 * clock reading of zero into 1. stop folds the current run into the accumulated total, and
 * getElapsed adds any live run on top of that total. findTimer looks timers up by name across
 * three scratch pads in priority order.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;

import javax.swing.tree.DefaultMutableTreeNode;

public class StopWatch extends Frame2 implements EcuDataHandler
{
    public static final int UNIT_SECONDS = 0;
    public static final int UNIT_MILLISECONDS = 1;
    public static final int UNIT_MICROSECONDS = 2;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_EXPIRED = 2;
    public static final int STATE_NOT_STARTED = 3;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_IDLE = 0;
    public String name;
    public int unit;
    /**
     * Clock milliseconds are divided by this value: 1000 for seconds, 1 for milliseconds, 0.001
     * for microseconds, so a 2500 ms run gives 2, 2500 or 2500000.
     */
    private double divisor = 1000.0;
    private long startedAt = 0L;
    private long accumulated = 0L;
    private String unitLabel = "seconds";

    public StopWatch(String name, int unit, ScratchPad session)
    {
        super(session);
        this.name = name;
        this.unit = unit;
        // A unit other than 1 or 2 keeps the seconds divisor and label.
        switch (unit)
        {
        case UNIT_MILLISECONDS: // 1
            this.divisor = 1.0;
            this.unitLabel = "miliseconds";
            break;
        case UNIT_MICROSECONDS: // 2
            this.divisor = 0.001;
            this.unitLabel = "microseconds";
            break;
        case UNIT_SECONDS: // 0
        default:
            break;
        }
    }

    @Override
    public int getMode()
    {
        return 30;
    }

    @Override
    public String getName()
    {
        return "SPTimer";
    }

    @Override
    public void addToTree(DefaultMutableTreeNode item, int depth, int options)
    {
        item.add(new DefaultMutableTreeNode("Timer Name: " + this.name + "; Timer in " + this.unitLabel + "; Total time: " + this.accumulated));
    }

    /**
     * Tries primary, then alt, then backup, skipping null pads, and returns null when none holds a
     * kind-1 property with this name.
     */
    public static StopWatch findTimer(String name, ScratchPad primary, ScratchPad alt, ScratchPad backup)
    {
        StopWatch c = null;
        if (primary != null)
            c = (StopWatch) primary.getProperty(1, name);
        if (c != null)
            return c;
        if (alt != null)
            c = (StopWatch) alt.getProperty(1, name);
        if (c != null)
            return c;
        if (backup != null)
            c = (StopWatch) backup.getProperty(1, name);
        return c;
    }

    public int start()
    {
        // Calling start on a running timer does not restart it; it returns STATE_RUNNING instead.
        if (this.startedAt > 0)
            return STATE_RUNNING;
        this.startedAt = this.identity.getNowMillis();
        // Zero is reserved for not started, so a clock reading of zero is stored as 1.
        if (this.startedAt == 0)
            this.startedAt = 1L;
        return 0;
    }

    public void clearAccumulated()
    {
        this.accumulated = 0L;
    }

    /**
     * Both fields are cleared before start, because start returns early while startedAt is set.
     */
    public int restart()
    {
        this.startedAt = 0L;
        this.accumulated = 0L;
        start();
        return 0;
    }

    public int reset()
    {
        this.startedAt = 0L;
        this.accumulated = 0L;
        return 0;
    }

    public int stop()
    {
        if (this.startedAt == 0L)
            return STATE_NOT_STARTED;
        // Saves the total including this run, so a later start continues from it rather than from
        // zero.
        this.accumulated = getElapsed();
        this.startedAt = 0L;
        return 0;
    }

    /**
     * The limit is in the timer's own unit, as getElapsed returns; for a seconds timer,
     * isExpired(5) reports STATE_EXPIRED once 5 seconds have passed.
     */
    public int isExpired(long millis)
    {
        if (this.startedAt == 0)
            return STATE_NOT_STARTED;
        long elapsed = getElapsed();
        if (elapsed >= millis)
            return STATE_EXPIRED;
        return 0;
    }

    public long getElapsed()
    {
        if (this.startedAt > 0L)
            return this.accumulated + (long) ((this.identity.getNowMillis() - this.startedAt) / this.divisor);
        return this.accumulated;
    }

    /**
     * Divides the elapsed value again by a fixed factor for each unit; for a milliseconds timer at
     * 2500 this returns 2, and a seconds timer gets the value unchanged.
     */
    public long getElapsedInUnits()
    {
        if (this.unit == UNIT_MILLISECONDS) // 1
        {
            return getElapsed() / 1000L;
        }
        if (this.unit == UNIT_MICROSECONDS) // 2
        {
            return getElapsed() / 10000000L;
        }
        return getElapsed();
    }

    public int isRunning()
    {
        if (this.startedAt > 0L)
            return STATE_ACTIVE;
        else
            return STATE_IDLE;
    }
}
