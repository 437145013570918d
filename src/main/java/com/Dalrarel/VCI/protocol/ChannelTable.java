/*
 * Keeps channel entries in a map keyed by the source id they were opened with. Lookups go either
 * by that handle or by scanning for the ECU id learned during setup, and every access takes the
 * same write lock.
 */
package com.Dalrarel.VCI.protocol;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class ChannelTable {
    Hashtable<Long, ChannelEntry> entries;
    private ReentrantReadWriteLock lock;

    ChannelTable() {
        this.entries = new Hashtable<Long, ChannelEntry>();
        this.lock = new ReentrantReadWriteLock();
    }

    public ChannelEntry findChannel(long channelHandle) {
        ChannelEntry result = null;
        lock.writeLock().lock();
        result = entries.get(new Long(channelHandle));
        lock.writeLock().unlock();
        return result;
    }

    /**
     * Scans the entries in map order and returns the first whose ecuId matches, or null if none
     * does. The lock is released on both exit paths.
     */
    public ChannelEntry findByEcuId(long ecuId) {
        ChannelEntry ce;
        lock.writeLock().lock();
        for (Enumeration<ChannelEntry> i = entries.elements(); i.hasMoreElements();) {
            ce = i.nextElement();
            if (ce.ecuId == ecuId) {
                lock.writeLock().unlock();
                return ce;
            }
        }
        lock.writeLock().unlock();
        return null;
    }

    /**
     * A known source id returns the existing entry unchanged and ignores the other arguments.
     * Otherwise a new entry with default message and ECU ids is stored under sourceId.
     */
    public ChannelEntry getOrCreate(long sourceId, long targetId, long functionAddress, long pollIntervalMs) {
        ChannelEntry ce = findChannel(sourceId);
        if (ce != null)
            return ce;
        ce = new ChannelEntry(sourceId, targetId, functionAddress, pollIntervalMs);
        lock.writeLock().lock();
        entries.put(new Long(sourceId), ce);
        lock.writeLock().unlock();
        return ce;
    }

    public void removeChannel(long channelHandle) {
        lock.writeLock().lock();
        entries.remove(new Long(channelHandle));
        lock.writeLock().unlock();
    }
}
