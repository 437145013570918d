/*
 * Sends each key press to every queue in the group. dispatchKey appends the key to each
 * KeyEventQueue and then notifies that queue's listener, if it has one. Queues are registered with
 * addEntry, dropped with removeEntry, and drained one key at a time with pollKeyFrom. A fair lock
 * guards the list, so registration and dispatch do not interleave across threads.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.view.model.ComponentEvent2;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

public class KeyBindingGroup implements ScreenConstants
{
	private LinkedList<KeyEventQueue> entries = new LinkedList<KeyEventQueue>();
	private ReentrantLock lock = new ReentrantLock(true);
	/**
	 * A single event object, built with 0, is passed to every listener on every dispatch.
	 */
	private ComponentEvent2 handler = new ComponentEvent2(0);
	
	public KeyBindingGroup()
	{
	}
	
	public void dispatchKey(KeyPress key)
	{
		lock.lock();
		
		try
		{
			for(int i = 0; i < entries.size(); i++)
			{
				KeyEventQueue entry = entries.get(i);
				entry.enqueue(key);
				
				if(entry.listener != null)
					entry.listener.onEvent(handler);
			}
		}
		finally
		{
			lock.unlock();
		}
	}
	
	public KeyEventQueue addEntry()
	{
		lock.lock();
		
		KeyEventQueue newEntry = new KeyEventQueue();
		
		entries.add(newEntry);
		
		lock.unlock();
		
		return newEntry;
	}
	
	public void removeEntry(KeyEventQueue entry)
	{
		lock.lock();
		
		entries.remove(entry);
		
		lock.unlock();
	}
	
	public void clearEntry(KeyEventQueue entry)
	{
		if(entry != null)
			entry.clearQueue();
	}
	
	/**
	 * Returns null for a null queue, and also when the queue is empty.
	 */
	public KeyPress pollKeyFrom(KeyEventQueue entry)
	{
		if(entry == null)
			return null;
		
		return entry.dequeue();
	}
	
	public void clearEntries()
	{
		lock.lock();
		
		for(int i = 0; i < entries.size(); i++)
		{
			entries.get(i).clearQueue();
		}
		
		lock.unlock();
	}
}
