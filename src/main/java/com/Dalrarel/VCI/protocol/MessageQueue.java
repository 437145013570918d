/*
 * A FIFO of message buffers shared between the worker and callers. push appends under the lock and
 * then signals the given WaitLock, while poll removes the head without blocking and returns null
 * when the queue is empty.
 */
package com.Dalrarel.VCI.protocol;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.WaitLock;

class MessageQueue {
    public LinkedList<MessageBuffer> items;
    private ReentrantReadWriteLock lock;

    MessageQueue() {
        this.lock = new ReentrantReadWriteLock();
        this.items = new LinkedList<MessageBuffer>();
    }

    public MessageBuffer poll() {
        MessageBuffer item = null;
        lock.writeLock().lock();
        if (items.size() > 0) {
            item = items.removeFirst();
        }
        lock.writeLock().unlock();
        return item;
    }

    /**
     * The sink is woken only after the lock is released, and a null sink skips signalling.
     */
    public void push(MessageBuffer item, WaitLock sink) {
        lock.writeLock().lock();
        items.addLast(item);
        lock.writeLock().unlock();
        if (sink != null)
            sink.wakeUp();
    }
}
