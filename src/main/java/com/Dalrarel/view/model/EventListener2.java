/*
 * Declares one callback that receives a ComponentEvent2 or any of its subclasses.
 */
package com.Dalrarel.view.model;

public interface EventListener2 {
	public void onEvent(ComponentEvent2 ce);
}
