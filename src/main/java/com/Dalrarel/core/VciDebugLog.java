/*
 * Message log registered in the session under slot 74. Appends and clears take the write lock,
 * while counts and indexed reads take the read lock.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VciDebugLog extends Frame2 implements EcuDataHandler {

	ArrayList<String> messages = new ArrayList<String>();
	private ReentrantReadWriteLock lock;

	public VciDebugLog(ScratchPad session) {
		super(session);
		this.lock = new ReentrantReadWriteLock();
		session.addState(this, 74);
	}

	@Override
	public String getName(){
		return "SPVCIDebugInfo";
	}

	@Override
	public int getMode(){
		return 137;
	}

	public void clear() {
		this.lock.writeLock().lock();
		this.messages.clear();
		this.lock.writeLock().unlock();
	}

	public void addMessage(String message) {
		this.lock.writeLock().lock();
		this.messages.add(message);
		// When config value 56 is positive, each message is also printed to standard output while
		// the lock is held.
		if (this.globalSettings.getConfigValue(56) > 0) {
			System.out.println("Added Debug: " + message);
		}
		this.lock.writeLock().unlock();
	}

	public int getMessageCount() {
		int r = 0;
		this.lock.readLock().lock();
		r = this.messages.size();
		this.lock.readLock().unlock();
		return r;
	}

	public String getMessage(int index) {
		String result = null;
		this.lock.readLock().lock();
		// An index out of range, including a negative one, gives null rather than an exception;
		// count and read lock separately, so a clear between them can make a counted index return
		// null.
		if ((index >= 0) && (index < this.messages.size()))
			result = this.messages.get(index);
		this.lock.readLock().unlock();
		return result;
	}
}
