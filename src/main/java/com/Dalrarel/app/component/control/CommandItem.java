/*
 * Declares a command with display text, an availability check and an execute call.
 */
package com.Dalrarel.app.component.control;

public interface CommandItem {
	public boolean isAvailable();
	public String getText();
	public void execute();
}
