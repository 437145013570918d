package com.Dalrarel.app.component.control;

import com.Dalrarel.core.Message;

public interface ExtMessageHandler {
	public void setPriority(int value);
	public int handleMessage(Message mc);
	public int check(Message mc);
	public int translate(int value);
	/**
	 * Same signature as GraphComponent.flush.
	 */
	public void flush();
}
