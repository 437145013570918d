/*
 * First-in first-out buffer of key presses for one consumer, guarded by a fair lock, with an
 * optional listener that is told when a key arrives.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.view.model.EventListener2;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class KeyEventQueue
{
	private ReentrantLock lock = new ReentrantLock(true);
	private LinkedList<KeyPress> keyQueue = new LinkedList<KeyPress>();
	/**
	 * Set by the consumer; KeyBindingGroup calls it after each enqueue.
	 */
	public EventListener2 listener = null;

	public KeyEventQueue()
	{
	}
	
	public void enqueue(KeyPress key)
	{
		lock.lock();
		keyQueue.add(key);
		lock.unlock();
	}
	
	public void clearQueue()
	{
		lock.lock();
		keyQueue.clear();
		lock.unlock();
	}
	
	/**
	 * Returns the oldest key, or null when the queue is empty.
	 */
	public KeyPress dequeue()
	{
		KeyPress key = null;
		
		lock.lock();
		
		if(keyQueue.size() > 0)
		{
			key = keyQueue.getFirst();
			keyQueue.removeFirst();
		}
		
		lock.unlock();
		
		return key;
	}
}
