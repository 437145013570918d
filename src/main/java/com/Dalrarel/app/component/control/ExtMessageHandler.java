/*
 * Declares message handling in which handleMessage, removeMessage and clearIndex return an int,
 * while clearSource and clearAll return nothing.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.core.Message;

public interface ExtMessageHandler {
	public void clearSource(int value);
	public int handleMessage(Message mc);
	public int removeMessage(Message mc);
	public int clearIndex(int value);
	public void clearAll();
}
